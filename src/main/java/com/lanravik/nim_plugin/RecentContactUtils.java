/*
 * Turns a NIM RecentContact into a String-keyed map for the Flutter channel. Session and message
 * types are encoded as MsgUtils integer codes, and the message status as its getValue() number.
 */
package com.lanravik.nim_plugin;

import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.HashMap;
import java.util.Map;

public class RecentContactUtils {

    private static RecentContactUtils instance;

    public static RecentContactUtils getInstance(){
        if (instance == null) {
            synchronized (RecentContactUtils.class) {
                if (instance == null) {
                    instance = new RecentContactUtils();
                }
            }
        }
        return instance;
    }

    /**
     * Each field is read in its own try block, so a getter that throws drops only its own key. For
     * example, if getMsgStatus() returns null, getValue() throws and "msgStatus" is left out while
     * the other keys stay. A null recentContact makes every put throw, so an empty map is returned
     * instead of an exception.
     */
    Map<String, Object> toMap(RecentContact recentContact){
        Map<String, Object> map = new HashMap<>();
        try {
            map.put("contactId", recentContact.getContactId());
        }catch (Exception ignore) {}
        try {
            map.put("content", recentContact.getContent());
        }catch (Exception ignore) {}
        try {
            map.put("extension", recentContact.getExtension());
        }catch (Exception ignore) {}
        try {
            map.put("fromAccount", recentContact.getFromAccount());
        }catch (Exception ignore) {}
        try {
            map.put("fromNick", recentContact.getFromNick());
        }catch (Exception ignore) {}
        try {
            map.put("time", recentContact.getTime());
        }catch (Exception ignore) {}
        try {
            map.put("recentMessageId", recentContact.getRecentMessageId());
        }catch (Exception ignore) {}
        try {
            map.put("tag", recentContact.getTag());
        }catch (Exception ignore) {}
        try {
            map.put("unreadCount", recentContact.getUnreadCount());
        }catch (Exception ignore) {}

        try {
            map.put("msgStatus", recentContact.getMsgStatus().getValue());
        }catch (Exception ignore) {}
        // An unmatched or null session type raises no exception here; sessionTypeToInteger stores
        // it as -1.
        try {
            map.put("sessionType", MsgUtils.getInstance().sessionTypeToInteger(recentContact.getSessionType()));
        }catch (Exception ignore) {}
        try {
            map.put("msgType", MsgUtils.getInstance().msgTypeToInteger(recentContact.getMsgType()));
        }catch (Exception ignore) {}

        return map;

    }
}
