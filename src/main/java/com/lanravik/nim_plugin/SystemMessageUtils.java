package com.lanravik.nim_plugin;

import com.netease.nimlib.sdk.msg.constant.SystemMessageType;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.SystemMessage;

import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.MethodCall;

/**
 * Maps system messages and custom notifications to and from the channel. Types go out as integers
 * that getSystemType reads back, session types as MsgUtils codes.
 */
class SystemMessageUtils {

    private static SystemMessageUtils instance;

    static SystemMessageUtils getInstance(){
        if (instance == null) {
            synchronized (SystemMessageUtils.class) {
                if (instance == null) {
                    instance = new SystemMessageUtils();
                }
            }
        }
        return instance;
    }

    /**
     * Each getter has its own try, so a failing getter drops only its own key.
     */
    Map<String, Object> toMap(SystemMessage message){
        Map<String, Object> map = new HashMap<>();
        try {
            map.put("messageId", message.getMessageId());
        }catch (Exception ignore) {}
        try {
            map.put("type", message.getType().getValue());
        }catch (Exception ignore) {}
        try {
            map.put("fromAccount", message.getFromAccount());
        }catch (Exception ignore) {}
        try {
            map.put("targetId", message.getTargetId());
        }catch (Exception ignore) {}
        try {
            map.put("content", message.getContent());
        }catch (Exception ignore) {}
        try {
            map.put("time", message.getTime());
        }catch (Exception ignore) {}
        try {
            map.put("status", message.getStatus().getValue());
        }catch (Exception ignore) {}
        try {
            map.put("unread", message.isUnread());
        }catch (Exception ignore) {}
        return map;
    }

    /**
     * A null type throws NullPointerException on unboxing, and unknown codes give undefined.
     */
    SystemMessageType getSystemType(Integer type){
        return SystemMessageType.typeOfValue(type);
    }

    /**
     * The session type goes through MsgUtils, so a missing one throws NullPointerException.
     */
    CustomNotification formatToCustomNotification(MethodCall call){
        CustomNotification notification = new CustomNotification();
        notification.setSessionId(call.argument("sessionId"));
        notification.setSessionType(MsgUtils.getInstance().sessionTypeFormInteger(call.argument("sessionType")));
        notification.setContent(call.argument("content"));
        notification.setApnsText(call.argument("apnsText"));
        notification.setPushPayload(call.argument("pushPayload"));
        return notification;
    }

    /**
     * The keys formatToCustomNotification reads, plus the sender and time.
     */
    Map<String, Object> formatFromCustonNotification(CustomNotification notification){
        Map<String, Object> map = new HashMap<>();
        map.put("sessionId", notification.getSessionId());
        map.put("sessionType", MsgUtils.getInstance().sessionTypeToInteger(notification.getSessionType()));
        map.put("fromAccount", notification.getFromAccount());
        map.put("time", notification.getTime());
        map.put("content", notification.getContent());
        map.put("apnsText", notification.getApnsText());
        map.put("pushPayload", notification.getPushPayload());
        return map;
    }
}
