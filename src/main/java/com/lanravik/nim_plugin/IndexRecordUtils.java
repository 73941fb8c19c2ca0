/*
 * Converts NIM full-text search results into plain maps for the Flutter channel, and converts such
 * maps back. msgIndexRecordToMap nests the output of nimIndexRecordToMap, hitInfoToMap and
 * IMMessageUtils. msgIndexRecordFromMap rebuilds a MsgIndexRecord from only the "record" sub-map
 * and "query", reading the same key names that nimIndexRecordToMap writes. The only state kept is
 * the lazily created shared instance.
 */
package com.lanravik.nim_plugin;

import com.netease.nimlib.sdk.search.model.MsgIndexRecord;
import com.netease.nimlib.sdk.search.model.RecordHitInfo;
import com.netease.nimlib.search.model.NIMIndexRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IndexRecordUtils {

    private static IndexRecordUtils instance;

    static IndexRecordUtils getInstance(){
        if (instance == null) {
            synchronized (IndexRecordUtils.class) {
                if (instance == null) {
                    instance = new IndexRecordUtils();
                }
            }
        }
        return instance;
    }

    Map<String, Object> nimIndexRecordToMap(NIMIndexRecord nimIndexRecord){
        Map<String, Object> map = new HashMap<>();
        map.put("content", nimIndexRecord.content);
        map.put("count", nimIndexRecord.count);
        map.put("dataid", nimIndexRecord.dataid);
        map.put("doc", nimIndexRecord.doc);
        map.put("id", nimIndexRecord.id);
        map.put("subtype", nimIndexRecord.subtype);
        map.put("time", nimIndexRecord.time);
        map.put("type",  nimIndexRecord.type);
        return map;
    }

    /**
     * Each hit becomes a map with "start" and "end". A null list yields an empty list rather than
     * null, so the "hitInfo" value is never null.
     */
    List<Map<String, Object>> hitInfoToMap(List<RecordHitInfo> recordHitInfoList){
        List<Map<String, Object>> list = new ArrayList<>();
        if (recordHitInfoList != null){
            for (RecordHitInfo recordHitInfo: recordHitInfoList){
                HashMap<String, Object> map = new HashMap<>();
                map.put("end", recordHitInfo.end);
                map.put("start", recordHitInfo.start);
                list.add(map);
            }
        }
        return list;
    }

    /**
     * sessionType is sent as the MsgUtils integer code, so for example Team becomes 1. record,
     * message and hitInfo are nested maps or lists rather than SDK objects.
     */
    Map<String, Object> msgIndexRecordToMap(MsgIndexRecord msgIndexRecord){
        Map<String, Object> map = new HashMap<>();
        map.put("text", msgIndexRecord.getText());
        map.put("sessionType",  MsgUtils.getInstance().sessionTypeToInteger(msgIndexRecord.getSessionType()));
        map.put("sessionId",  msgIndexRecord.getSessionId());
        map.put("time",  msgIndexRecord.getTime());
        map.put("count",  msgIndexRecord.getCount());
        map.put("query", msgIndexRecord.getQuery());
        map.put("record",  nimIndexRecordToMap(msgIndexRecord.getRecord()));
        map.put("message", IMMessageUtils.getInstance().toMap(msgIndexRecord.getMessage()));
        map.put("hitInfo", hitInfoToMap(msgIndexRecord.getHitInfo()));

        return map;
    }

    /**
     * Only "record" and "query" are read; text, session, message and hit info in the map are
     * ignored. arg must carry a non-null "record" map, because recordDic is used without a check.
     * Keys missing from it leave the new NIMIndexRecord's fields at their initial values.
     */
    MsgIndexRecord msgIndexRecordFromMap(Map<String, Object> arg){
        if (arg == null){
            return  null;
        }
        Map<String, Object> recordDic= (Map) arg.get("record");
        NIMIndexRecord record = new NIMIndexRecord();
        String content = (String) recordDic.get("content");
        if (content != null) {
            record.content = content;
        }
        // Numbers from the Flutter codec arrive as Integer when they fit in 32 bits and as Long
        // otherwise, so both forms are accepted here and for subtype, dataid and time. For
        // example, type 1 arrives as Integer and becomes 1L through its string form, while a
        // millisecond time such as 1600000000000 arrives as Long and is cast directly.
        if (recordDic.get("type") != null) {
            if (recordDic.get("type")  instanceof Integer){
                record.type = Long.valueOf(String.valueOf(recordDic.get("type")));
            }else{
                record.type = (Long) recordDic.get("type");
            }
        }
        if (recordDic.get("subtype") != null) {
            if (recordDic.get("subtype")  instanceof Integer){
                record.subtype = Long.valueOf(String.valueOf(recordDic.get("subtype")));
            }else{
                record.subtype = (Long) recordDic.get("subtype");
            }
        }
        if (recordDic.get("dataid") != null) {
            if (recordDic.get("dataid")  instanceof Integer){
                record.dataid = Long.valueOf(String.valueOf(recordDic.get("dataid")));
            }else{
                record.dataid = (Long) recordDic.get("dataid");
            }
        }

        String id = (String) recordDic.get("id");
        if (id != null) {
            record.id = id;
        }

        if (recordDic.get("time") != null) {
            if (recordDic.get("time")  instanceof Integer){
                record.time = Long.valueOf(String.valueOf(recordDic.get("time")));
            }else{
                record.time = (Long) recordDic.get("time");
            }
        }

        // count is cast straight to Integer, so it is expected to arrive as a 32-bit value.
        if (recordDic.get("count") != null) {
            record.count = (Integer) recordDic.get("count");
        }

        Object doc = recordDic.get("doc");
        if (doc != null) {
            record.doc = doc;
        }

        // When "query" is absent, null is passed to the constructor.
        String query = (String) arg.get("query");
        return new MsgIndexRecord(record, query);
    }

}
