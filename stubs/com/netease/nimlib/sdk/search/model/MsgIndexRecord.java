// Stand-in for the NIM SDK's full-text search result (see README).
package com.netease.nimlib.sdk.search.model;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.search.model.NIMIndexRecord;

import java.util.List;

public class MsgIndexRecord {
    private final NIMIndexRecord record;
    private final String query;
    private final IMMessage message;
    private final List<RecordHitInfo> hitInfo;

    /** A record without its message, e.g. a paging anchor. */
    public MsgIndexRecord(NIMIndexRecord record, String query) {
        this(record, query, null, null);
    }

    public MsgIndexRecord(NIMIndexRecord record, String query, IMMessage message, List<RecordHitInfo> hitInfo) {
        this.record = record;
        this.query = query;
        this.message = message;
        this.hitInfo = hitInfo;
    }

    public NIMIndexRecord getRecord() {
        return record;
    }

    public String getQuery() {
        return query;
    }

    public IMMessage getMessage() {
        return message;
    }

    public List<RecordHitInfo> getHitInfo() {
        return hitInfo;
    }

    public String getText() {
        return record.content;
    }

    public long getTime() {
        return record.time;
    }

    /** Matching messages: 1 for a message, the session's count for a session. */
    public int getCount() {
        return record.count;
    }

    public SessionTypeEnum getSessionType() {
        return message == null ? null : message.getSessionType();
    }

    public String getSessionId() {
        return message == null ? null : message.getSessionId();
    }
}
