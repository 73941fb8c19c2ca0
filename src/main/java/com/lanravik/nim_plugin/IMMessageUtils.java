/*
 * Converts NIM SDK messages to and from plain maps of strings, numbers, booleans, lists and nested
 * maps, for both ordinary and chat room messages. toMap and chatRoomMessageToMap flatten a message
 * field by field and pick an attachment converter by message type; setMapValue turns null fields
 * into absent keys. fromMap and chatRoomMessageFromMap first look the uuid up in a shared
 * uuid-keyed cache filled by addOneMessage, then ask the SDK message service, and only then build
 * an empty message. Every non-null field from the map is then written onto that message. One
 * instance, reached through getInstance, holds the cache.
 */
package com.lanravik.nim_plugin;

import android.util.Log;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessageExtension;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomNotificationAttachment;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomQueueChangeAttachment;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomRoomMemberInAttachment;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomTempMuteAddAttachment;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomTempMuteRemoveAttachment;
import com.netease.nimlib.sdk.chatroom.model.CustomChatRoomMessageConfig;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.LocationAttachment;
import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.ChatRoomQueueChangeType;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MemberPushOption;
import com.netease.nimlib.sdk.nos.model.NosThumbParam;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stateful helper: besides the stateless converters it holds the message cache and the debug flag,
 * so callers must share the single instance from getInstance instead of constructing their own.
 */
class IMMessageUtils {
    private static final  String TAG= "IMMessageUtils";

    /**
     * Created lazily by getInstance and never reset, so the cache it owns lives as long as the
     * class stays loaded.
     */
    private static IMMessageUtils _instance;
    /**
     * The null check is repeated inside the class lock so that two threads racing on the first
     * call don't each construct an instance; after that, the unlocked check returns the existing
     * one.
     */
    static IMMessageUtils getInstance() {
        if (null == _instance) {
            synchronized (IMMessageUtils.class) {
                if (null == _instance) {
                    _instance = new IMMessageUtils();
                }
            }
        }

        return _instance;
    }
    /**
     * Writes at debug level under TAG, framing the text between two banner lines so it stands out
     * in the log; does nothing once setDebug(false) has been called.
     */
    private void log(String msg){
        if (isdebug){
            Log.d(TAG, "NimPlugin Log ===================================================================================\n\n" + msg + "\n\nNimPlugin Log ===================================================================================");
        }
    }
    /**
     * Starts true, so fromMap logs every message it returns until a caller turns debugging off.
     */
    private boolean isdebug=true;
    public  void setDebug(boolean debug){
        this.isdebug=debug;
    }
    /**
     * Private so that getInstance is the only way to obtain the shared cache.
     */
    private IMMessageUtils() {
        messageMap = new HashMap<>();
    }

    /**
     * Messages keyed by uuid; while an entry is present, both fromMap methods return that same
     * object rather than querying the SDK or building a new one.
     */
    private final Map<String, IMMessage> messageMap;

    /**
     * A later message with the same uuid replaces the earlier entry.
     */
    void addOneMessage(IMMessage message) {
        messageMap.put(message.getUuid(), message);
    }

    /**
     * Only the uuid is used, so any message object carrying that uuid removes the cached one.
     */
    void removeOneMessage(IMMessage message) {
        messageMap.remove(message.getUuid());
    }

    /**
     * Builds the map sent for an ordinary message. Enum fields become integers (session and
     * message type through MsgUtils, the rest through getValue) and are skipped when null. Scalar
     * fields go through setMapValue, so a null value leaves its key out rather than storing null.
     */
    Map<String, Object> toMap(IMMessage message) {
        Map<String, Object> map = new HashMap<>();

        if (message.getSessionType() != null) {
            map.put("sessionType", MsgUtils.getInstance().sessionTypeToInteger(message.getSessionType()));
        }

        if (message.getStatus() != null) {
            map.put("status", message.getStatus().getValue());
        }
        if (message.getDirect() != null) {
            map.put("msgDirect", message.getDirect().getValue());
        }
        if (message.getMsgType() != null) {
            map.put("msgType", MsgUtils.getInstance().msgTypeToInteger(message.getMsgType()));
        }
        if (message.getAttachStatus() != null) {
            map.put("attachStatus", message.getAttachStatus().getValue());
        }
        if (message.getConfig() != null) {
            map.put("config", configToMap(message.getConfig()));
        }
        if (message.getMemberPushOption() != null) {
            map.put("memberPushOption", memberPushOptionToMap(message.getMemberPushOption()));
        }

        // The branches assume the attachment's class matches the message type; a mismatch would
        // throw ClassCastException from the cast.
        if (message.getMsgType() == MsgTypeEnum.file) {
            // No extra fields are passed in. A null file attachment therefore still yields an
            // empty map under "attachment", while the image, audio, video and location converters
            // return null for a null attachment.
            map.put("attachment", fileAttachmentToMap(null, (FileAttachment) message.getAttachment()));
        } else if (message.getMsgType() == MsgTypeEnum.image) {
            map.put("attachment", imageAttachmentToMap((ImageAttachment) message.getAttachment()));
        } else if (message.getMsgType() == MsgTypeEnum.audio) {
            map.put("attachment", audioAttachmentToMap((AudioAttachment) message.getAttachment()));
        } else if (message.getMsgType() == MsgTypeEnum.video) {
            map.put("attachment", videoAttachmentToMap((VideoAttachment) message.getAttachment()));
        } else if (message.getMsgType() == MsgTypeEnum.location) {
            map.put("attachment", locationAttachmentToMap((LocationAttachment) message.getAttachment()));
        } else if (message.getMsgType() == MsgTypeEnum.notification) {

            // For notifications only the notification type is exported; when the type is null no
            // "attachment" key is written at all.
            NotificationAttachment _attachment = (NotificationAttachment) message.getAttachment();

            if (_attachment != null) {
                Map<String, Object> attachment = new HashMap<>();
                if (_attachment.getType() != null) {
                    attachment.put("type", _attachment.getType().getValue());
                    map.put("attachment", attachment);
                }


            }
        } else if (message.getMsgType() == MsgTypeEnum.custom) {
            // Custom attachments are assumed to be the plugin's CustomMsgAttachment. Here
            // "extension" is left out when null, but an "attachment" map is always added once the
            // attachment exists.
            CustomMsgAttachment _attachment = (CustomMsgAttachment) message.getAttachment();
            if (_attachment != null) {
                Map<String, Object> attachment = new HashMap<>();
                if (_attachment.getExtension() != null) {
                    attachment.put("extension", _attachment.getExtension());
                }

                map.put("attachment", attachment);
            }
        }

        setMapValue(map, "uuid", message.getUuid());
        setMapValue(map, "sessionId", message.getSessionId());
        setMapValue(map, "fromNick", message.getFromNick());
        setMapValue(map, "fromAccount", message.getFromAccount());
        setMapValue(map, "content", message.getContent());
        // getTime is a long, so the value is boxed and never null; the key is always present.
        setMapValue(map, "time", message.getTime());
        setMapValue(map, "attachStr", message.getAttachStr());
        setMapValue(map, "remoteExtension", message.getRemoteExtension());
        setMapValue(map, "localExtension", message.getLocalExtension());
        setMapValue(map, "pushContent", message.getPushContent());
        setMapValue(map, "pushPayload", message.getPushPayload());
        setMapValue(map, "isRemoteRead", message.isRemoteRead());
        setMapValue(map, "needMsgAck", message.needMsgAck());
        setMapValue(map, "hasSendAck", message.hasSendAck());

        // Each of these four getters sits in its own try block and any exception is swallowed, so
        // a failing getter only leaves its key out and the rest of the map is still returned.
        try {
            setMapValue(map,"teamMsgAckCount",message.getTeamMsgAckCount());
        }catch (Exception e){}

        try {
            setMapValue(map,"teamMsgUnAckCount",message.getTeamMsgUnAckCount());
        }catch (Exception e){}

        try {
            setMapValue(map, "fromClientType", message.getFromClientType());
        }catch (Exception e){}

        try{
            setMapValue(map,"isInBlackList",message.isInBlackList());
        }catch (Exception e){}

        return map;
    }

    /**
     * Same layout as toMap, with chat-room-specific additions: notifications carry operator,
     * target and mute or queue details; the message extension and chat room config are nested
     * maps; and isHighPriorityMessage is always present.
     */
    Map<String, Object> chatRoomMessageToMap(ChatRoomMessage message) {
        Map<String, Object> map = new HashMap<>();

        if (message.getSessionType() != null) {
            map.put("sessionType", MsgUtils.getInstance().sessionTypeToInteger(message.getSessionType()));
        }

        if (message.getStatus() != null) {
            map.put("status", message.getStatus().getValue());
        }
        if (message.getDirect() != null) {
            map.put("msgDirect", message.getDirect().getValue());
        }
        if (message.getMsgType() != null) {
            map.put("msgType", MsgUtils.getInstance().msgTypeToInteger(message.getMsgType()));
        }
        if (message.getAttachStatus() != null) {
            map.put("attachStatus", message.getAttachStatus().getValue());
        }
        if (message.getConfig() != null) {
            map.put("config", configToMap(message.getConfig()));
        }
        if (message.getMemberPushOption() != null) {
            map.put("memberPushOption", memberPushOptionToMap(message.getMemberPushOption()));
        }

        if (message.getMsgType() == MsgTypeEnum.file) {
            map.put("attachment", fileAttachmentToMap(null, (FileAttachment) message.getAttachment()));
        } else if (message.getMsgType() == MsgTypeEnum.image) {
            map.put("attachment", imageAttachmentToMap((ImageAttachment) message.getAttachment()));
        } else if (message.getMsgType() == MsgTypeEnum.audio) {
            map.put("attachment", audioAttachmentToMap((AudioAttachment) message.getAttachment()));
        } else if (message.getMsgType() == MsgTypeEnum.video) {
            map.put("attachment", videoAttachmentToMap((VideoAttachment) message.getAttachment()));
        } else if (message.getMsgType() == MsgTypeEnum.location) {
            map.put("attachment", locationAttachmentToMap((LocationAttachment) message.getAttachment()));
        }

        // Separate from the chain above; the message types are exclusive, so at most one
        // attachment branch writes "attachment".
        if (message.getMsgType() == MsgTypeEnum.notification) {

            ChatRoomNotificationAttachment _attachment = (ChatRoomNotificationAttachment) message.getAttachment();

            if (_attachment != null) {
                // Starts from the common notification fields, then adds keys that depend on the
                // concrete notification subtype; each cast relies on the SDK pairing that
                // notification type with that attachment class.
                Map<String, Object> attachment = chatRoomNotificationToMap(_attachment);
                //处理禁言通知
                if (_attachment.getType() == NotificationType.ChatRoomMemberTempMuteAdd) {

                    ChatRoomTempMuteAddAttachment tempMuteAddAttachment = (ChatRoomTempMuteAddAttachment)
                            _attachment;

                    // Both mute add and mute remove notifications report their duration under the
                    // same key "muteDuration".
                    long muteDuration = tempMuteAddAttachment.getMuteDuration();
                    attachment.put("muteDuration", muteDuration);

                } else if (_attachment.getType() == NotificationType.ChatRoomMemberTempMuteRemove) {
                    ChatRoomTempMuteRemoveAttachment tempMuteRemoveAttachment = (ChatRoomTempMuteRemoveAttachment)
                            _attachment;
                    long muteDuration = tempMuteRemoveAttachment.getMuteDuration();
                    attachment.put("muteDuration", muteDuration);
                } else if (_attachment.getType() == NotificationType.ChatRoomMemberIn) {
                    ChatRoomRoomMemberInAttachment memberInAttachment = (ChatRoomRoomMemberInAttachment)
                            _attachment;
                    // Exported under the keys "muted", "tempMuted" and "muteTtl", the last one
                    // holding the temporary mute time.
                    boolean isMuted = memberInAttachment.isMuted();
                    boolean isTempMuted = memberInAttachment.isTempMuted();
                    long tempMutedTime = memberInAttachment.getTempMutedTime();
                    attachment.put("muted", isMuted);
                    attachment.put("tempMuted", isTempMuted);
                    attachment.put("muteTtl", tempMutedTime);
                } else if (_attachment.getType() == NotificationType.ChatRoomQueueChange
                        || _attachment.getType() == NotificationType.ChatRoomQueueBatchChange) {
                    // Single and batch queue changes share one attachment class, so both produce
                    // the same keys, each added only when non-null.
                    ChatRoomQueueChangeAttachment queueChangeAttachment = (ChatRoomQueueChangeAttachment)
                            _attachment;

                    Map<String, String> contentMap = queueChangeAttachment.getContentMap();

                    ChatRoomQueueChangeType chatRoomQueueChangeType = queueChangeAttachment.getChatRoomQueueChangeType();

                    String key = queueChangeAttachment.getKey();
                    String content = queueChangeAttachment.getContent();

                    if (contentMap != null)
                        attachment.put("contentMap", contentMap);
                    // The undefined change type is sent as 0 and every other type as its own
                    // value; e.g. undefined maps to 0 even if its getValue differs.
                    if (chatRoomQueueChangeType != null)
                        attachment.put("chatRoomQueueType", (chatRoomQueueChangeType == ChatRoomQueueChangeType.undefined ? 0 : chatRoomQueueChangeType.getValue()));
                    if (key != null)
                        attachment.put("key", key);
                    if (content != null)
                        attachment.put("content", content);
                }
                map.put("attachment", attachment);
            }
        } else if (message.getMsgType() == MsgTypeEnum.custom) {
            CustomMsgAttachment _attachment = (CustomMsgAttachment) message.getAttachment();
            if (_attachment != null) {
                Map<String, Object> attachment = new HashMap<>();
                // Unlike toMap, "extension" is put even when null; HashMap keeps a null value, so
                // the key is present with null.
                attachment.put("extension", _attachment.getExtension());

                map.put("attachment", attachment);
            }
        }

        setMapValue(map, "uuid", message.getUuid());
        setMapValue(map, "sessionId", message.getSessionId());
        setMapValue(map, "fromNick", message.getFromNick());
        setMapValue(map, "fromAccount", message.getFromAccount());
        setMapValue(map, "content", message.getContent());
        setMapValue(map, "time", message.getTime());
        setMapValue(map, "attachStr", message.getAttachStr());
        setMapValue(map, "remoteExtension", message.getRemoteExtension());
        setMapValue(map, "localExtension", message.getLocalExtension());
        setMapValue(map, "pushContent", message.getPushContent());
        setMapValue(map, "pushPayload", message.getPushPayload());
        setMapValue(map, "isRemoteRead", message.isRemoteRead());
        setMapValue(map, "needMsgAck", message.needMsgAck());
        setMapValue(map, "hasSendAck", message.hasSendAck());
        try {
            setMapValue(map,"teamMsgAckCount",message.getTeamMsgAckCount());
        }catch (Exception e){}

        try {
            setMapValue(map,"teamMsgUnAckCount",message.getTeamMsgUnAckCount());
        }catch (Exception e){}
        try {
            setMapValue(map, "fromClientType", message.getFromClientType());
        }catch (Exception e){}
        try {
            setMapValue(map, "isInBlackList", message.isInBlackList());
        }catch (Exception e){}
        // The SDK extension carries the sender's nick, avatar and extension; it is nested under
        // "extension", separate from "remoteExtension" and "localExtension".
        if(message.getChatRoomMessageExtension()!=null){
            setMapValue(map, "extension", extensionToMap(message.getChatRoomMessageExtension()));
        }
        if(message.getChatRoomConfig()!=null){
            setMapValue(map,"chatRoomConfig",customChatRoomMessageConfigToMap(message.getChatRoomConfig()));
        }
        // A primitive boolean boxed here, so setMapValue always stores it.
        setMapValue(map,"isHighPriorityMessage",message.isHighPriorityMessage());
        return map;
    }

    /**
     * Returns null for a null attachment; otherwise copies type, targets, nicks, operator and
     * extension, leaving out any that are null. The target lists are stored as they come, not
     * copied.
     */
    Map<String, Object> chatRoomNotificationToMap(ChatRoomNotificationAttachment data) {
        if (data == null) {
            return null;
        }

        Map<String, Object> param = new HashMap<>();

        ArrayList<String> targets = data.getTargets();
        ArrayList<String> targetNicks = data.getTargetNicks();
        String operator = data.getOperator();
        String operatorNick = data.getOperatorNick();
        Map<String, Object> extension = data.getExtension();
        NotificationType type = data.getType();

        if (type != null) {
            param.put("type", type.getValue());
        }
        if (targets != null) {
            param.put("targets", targets);
        }
        if (targetNicks != null) {
            param.put("targetNicks", targetNicks);
        }
        if (operator != null) {
            param.put("operator", operator);
        }
        if (operatorNick != null) {
            param.put("operatorNick", operatorNick);
        }
        if (extension != null) {
            param.put("extension", extension);
        }
        return param;
    }

    /**
     * Renames the sender fields to "nick" and "avatar"; extensionFromMap reads the same keys, so
     * the two round-trip.
     */
    Map<String, Object> extensionToMap(ChatRoomMessageExtension data){
        if(data==null){
            return null;
        }
        HashMap<String,Object> map =new HashMap<>();
        setMapValue(map,"roleInfoTimeTag",data.getRoleInfoTimeTag());
        setMapValue(map,"nick",data.getSenderNick());
        setMapValue(map,"avatar",data.getSenderAvatar());
        setMapValue(map,"senderExtension",data.getSenderExtension());
        return map;
    }

    /**
     * Only keys present in the map are set, so absent keys keep the defaults of a new
     * ChatRoomMessageExtension.
     */
    ChatRoomMessageExtension extensionFromMap(Map<String,Object> map){
        if(map==null){
            return null;
        }
        ChatRoomMessageExtension extension=new ChatRoomMessageExtension();
        if(map.containsKey("roleInfoTimeTag")){
            // The cast requires a Long; a number boxed as Integer would throw ClassCastException
            // here.
            extension.setRoleInfoTimeTag((Long)map.get("roleInfoTimeTag"));
        }
        if(map.containsKey("nick")){
            extension.setSenderNick((String) map.get("nick"));
        }
        if(map.containsKey("avatar")){
            extension.setSenderAvatar((String)map.get("avatar"));
        }
        if(map.containsKey("senderExtension")){
            // Unchecked cast; the nested value must already be a String-keyed map.
            extension.setSenderExtension((Map<String, Object>) map.get("senderExtension"));
        }
        return extension;
    }

    /**
     * Only skipHistory is exported; the SDK config's other fields, if any, are not included.
     */
    Map<String,Object> customChatRoomMessageConfigToMap(CustomChatRoomMessageConfig data){
        if(data==null){
            return null;
        }
        HashMap<String,Object> map=new HashMap<>();
        setMapValue(map,"skipHistory",data.skipHistory);
        return map;
    }

    CustomChatRoomMessageConfig customChatRoomMessageConfigFromMap(Map<String,Object> map){
        if(map==null){
            return null;
        }
        CustomChatRoomMessageConfig chatRoomMessageConfig=new CustomChatRoomMessageConfig();
        // A missing key leaves skipHistory at the new config's default; a present non-Boolean
        // value would throw ClassCastException.
        Boolean skipHistory = (Boolean)map.get("skipHistory");
        if(skipHistory!=null){
            chatRoomMessageConfig.skipHistory=skipHistory;
        }
        return chatRoomMessageConfig;
    }

    /**
     * Rebuilds an IMMessage from a map made by toMap or by the caller. The base message comes from
     * the cache, then from the SDK by uuid, and only then is it created empty. Fields in the map
     * overwrite that base only when non-null, so keys left out keep the existing message's values.
     */
    IMMessage fromMap(Map<String, Object> map) {
        if (map == null) {
            return null;
        }
        Long time;

        // A time small enough for int may arrive boxed as Integer; it is widened through its
        // decimal string, e.g. Integer 1700 becomes Long 1700. Any other non-null type must be a
        // Long or the cast throws.
        if (map.get("time") instanceof Integer) {
            time = Long.valueOf(String.valueOf(map.get("time")));
        } else {
            time = (Long) map.get("time");
        }

        String uuid = (String) map.get("uuid");
        // The lookup is done before the containsKey test; a cached entry found here skips the SDK
        // query and the builder below.
        IMMessage message = messageMap.get(uuid);

        if (!messageMap.containsKey(uuid)) {
            // Blocking query on the SDK's message service for this one uuid; the first match is
            // used when several come back.
            List<IMMessage> exist = NIMClient.getService(MsgService.class).queryMessageListByUuidBlock(Collections.singletonList(uuid));
            if (exist.size() > 0) {
                message = exist.get(0);
            } else {
                SessionTypeEnum sessionTypeEnum = SessionTypeEnum.None;

                // Only read when a new message must be built; the Integer is unboxed in the
                // comparison, so sessionType must be present in that case.
                Integer sessionType = (Integer) map.get("sessionType");

                // Codes 0, 1, 2, 10001 and 10002 map to P2P, Team, SUPER_TEAM, System and
                // ChatRoom; any other code keeps SessionTypeEnum.None.
                if (sessionType == 0) {
                    sessionTypeEnum = SessionTypeEnum.P2P;
                } else if (sessionType == 1) {
                    sessionTypeEnum = SessionTypeEnum.Team;
                } else if (sessionType == 2) {
                    sessionTypeEnum = SessionTypeEnum.SUPER_TEAM;
                } else if (sessionType == 10001) {
                    sessionTypeEnum = SessionTypeEnum.System;
                } else if (sessionType == 10002) {
                    sessionTypeEnum = SessionTypeEnum.ChatRoom;
                }

                // A missing time falls back to the current clock, so a rebuilt message always has
                // a timestamp.
                if (time != null) {
                    message = MessageBuilder.createEmptyMessage((String) map.get("sessionId"), sessionTypeEnum, time);
                } else {
                    message = MessageBuilder.createEmptyMessage((String) map.get("sessionId"), sessionTypeEnum, System.currentTimeMillis());
                }
            }
        }

        // The integer codes are turned back into enums through each enum's lookup method, the
        // reverse of getValue in toMap.
        Integer status = (Integer) map.get("status");
        if (status != null) {
            message.setStatus(MsgStatusEnum.statusOfValue(status));
        }

        Integer msgDirect = (Integer) map.get("msgDirect");
        if (msgDirect != null) {
            message.setDirect(MsgDirectionEnum.directionOfValue(msgDirect));
        }
        Integer attachStatus = (Integer) map.get("attachStatus");
        if (attachStatus != null) {
            message.setAttachStatus(AttachStatusEnum.statusOfValue(attachStatus));
        }
        // Unchecked casts: the nested config and push option must be String-keyed maps, converted
        // by configFormMap and memberPushOptionfromMap.
        Map<String, Object> config = (Map<String, Object>) map.get("config");
        if (config != null) {
            message.setConfig(configFormMap(config));
        }

        Map<String, Object> memberPush = (Map<String, Object>) map.get("memberPushOption");
        if (memberPush != null) {
            message.setMemberPushOption(memberPushOptionfromMap(memberPush));
        }
        // Only fromAccount, content, extensions and push fields are restored; keys such as
        // fromNick, attachStr or the attachment map written by toMap are not read back.
        String fromAccount = (String) map.get("fromAccount");
        if (fromAccount != null) {
            message.setFromAccount(fromAccount);
        }
        String content = (String) map.get("content");
        if (content != null) {
            message.setContent(content);
        }
        Map<String, Object> remoteExtension = (Map<String, Object>) map.get("remoteExtension");
        if (remoteExtension != null) {
            message.setRemoteExtension(remoteExtension);
        }
        Map<String, Object> localExtension = (Map<String, Object>) map.get("localExtension");
        if (localExtension != null) {
            message.setLocalExtension(localExtension);
        }
        String pushContent = (String) map.get("pushContent");
        if (pushContent != null) {
            message.setPushContent(pushContent);
        }
        Map<String, Object> payload = (Map<String, Object>) map.get("pushPayload");
        if (payload != null) {
            message.setPushPayload(payload);
        }

        // Only an explicit true turns acknowledgement on; false or a missing key leaves the
        // message as it was, so this step never clears it.
        Boolean needAck = (Boolean) map.get("needMsgAck");
        if (needAck == Boolean.TRUE) {
            message.setMsgAck();
        }

        // Logs the rebuilt message's toString when debugging is enabled.
        log(message.toString());

        return message;
    }

    /**
     * Chat room counterpart of fromMap, with the same cache, SDK and builder order and the same
     * non-null overlay. Session type is not read, since the builder creates a chat room message
     * from the session id and time alone. The chat room config is also restored.
     */
    ChatRoomMessage chatRoomMessageFromMap(Map<String, Object> map) {
        if (map == null) {
            return null;
        }
        String uuid = (String) map.get("uuid");
        Long time;

        if (map.get("time") instanceof Integer) {
            time = Long.valueOf(String.valueOf(map.get("time")));
        } else {
            time = (Long) map.get("time");

        }

        // A cached or queried entry must really be a ChatRoomMessage, otherwise these casts throw
        // ClassCastException.
        ChatRoomMessage message = (ChatRoomMessage) messageMap.get(uuid);

        if (!messageMap.containsKey(uuid)) {
            List<IMMessage> exist = NIMClient.getService(MsgService.class).queryMessageListByUuidBlock(Collections.singletonList(uuid));
            if (exist.size() > 0) {
                message = (ChatRoomMessage) exist.get(0);
            } else {
                if (time != null) {
                    // A missing time again falls back to the current clock.
                    message = ChatRoomMessageBuilder.createEmptyChatRoomMessage((String) map.get("sessionId"), time);
                } else {
                    message = ChatRoomMessageBuilder.createEmptyChatRoomMessage((String) map.get("sessionId"), System.currentTimeMillis());
                }
            }
        }

        Integer status = (Integer) map.get("status");
        if (status != null) {
            message.setStatus(MsgStatusEnum.statusOfValue(status));
        }

        Integer msgDirect = (Integer) map.get("msgDirect");
        if (msgDirect != null) {
            message.setDirect(MsgDirectionEnum.directionOfValue(msgDirect));
        }
        Integer attachStatus = (Integer) map.get("attachStatus");
        if (attachStatus != null) {
            message.setAttachStatus(AttachStatusEnum.statusOfValue(attachStatus));
        }
        Map<String, Object> config = (Map<String, Object>) map.get("config");
        if (config != null) {
            message.setConfig(configFormMap(config));
        }

        Map<String, Object> memberPush = (Map<String, Object>) map.get("memberPushOption");
        if (memberPush != null) {
            message.setMemberPushOption(memberPushOptionfromMap(memberPush));
        }
        String fromAccount = (String) map.get("fromAccount");
        if (fromAccount != null) {
            message.setFromAccount(fromAccount);
        }
        String content = (String) map.get("content");
        if (content != null) {
            message.setContent(content);
        }
        Map<String, Object> remoteExtension = (Map<String, Object>) map.get("remoteExtension");
        if (remoteExtension != null) {
            message.setRemoteExtension(remoteExtension);
        }
        Map<String, Object> localExtension = (Map<String, Object>) map.get("localExtension");
        if (localExtension != null) {
            message.setLocalExtension(localExtension);
        }
        String pushContent = (String) map.get("pushContent");
        if (pushContent != null) {
            message.setPushContent(pushContent);
        }
        Map<String, Object> payload = (Map<String, Object>) map.get("pushPayload");
        if (payload != null) {
            message.setPushPayload(payload);
        }

        // As in fromMap, a false or missing flag does not change the message's acknowledgement
        // setting.
        Boolean needAck = (Boolean) map.get("needMsgAck");
        if (needAck == Boolean.TRUE) {
            message.setMsgAck();
        }

        // Read last; an absent key keeps whatever config the base message already had.
        Map<String,Object> chatRoomConfig=(Map<String, Object>) map.get("chatRoomConfig");
        if(chatRoomConfig!=null){
            message.setChatRoomConfig(customChatRoomMessageConfigFromMap(chatRoomConfig));
        }
        return message;
    }

    /**
     * Copies the eight public flags of the SDK config one to one; configFormMap reads the same
     * eight keys back.
     */
    private Map<String, Object> configToMap(CustomMessageConfig data) {
        if (data == null) {
            return null;
        }

        Map<String, Object> param = new HashMap<>();

        param.put("enableHistory", data.enableHistory);
        param.put("enableRoaming", data.enableRoaming);
        param.put("enableSelfSync", data.enableSelfSync);
        param.put("enablePush", data.enablePush);
        param.put("enablePushNick", data.enablePushNick);
        param.put("enableUnreadCount", data.enableUnreadCount);
        param.put("enableRoute", data.enableRoute);
        param.put("enablePersist", data.enablePersist);


        return param;
    }

    /**
     * Unlike the other fromMap helpers, every key is read and assigned without a null check, so
     * the map should carry all eight flags, as configToMap produces.
     */
    public CustomMessageConfig configFormMap(Map<String, Object> map) {
        if (map == null) {
            return null;
        }

        CustomMessageConfig config = new CustomMessageConfig();

        config.enableHistory = (Boolean) map.get("enableHistory");
        config.enableRoaming = (Boolean) map.get("enableRoaming");
        config.enableSelfSync = (Boolean) map.get("enableSelfSync");
        config.enablePush = (Boolean) map.get("enablePush");
        config.enablePushNick = (Boolean) map.get("enablePushNick");
        config.enableUnreadCount = (Boolean) map.get("enableUnreadCount");
        config.enableRoute = (Boolean) map.get("enableRoute");
        config.enablePersist = (Boolean) map.get("enablePersist");

        return config;
    }

    /**
     * The force-push list is stored as the list object the SDK option returns, under
     * "forcePushList".
     */
    private Map<String, Object> memberPushOptionToMap(MemberPushOption data) {
        if (data == null) {
            return null;
        }

        Map<String, Object> param = new HashMap<>();

        param.put("forcePushList", data.getForcePushList());
        param.put("isForcePush", data.isForcePush());
        param.put("forcePushContent", data.getForcePushContent());


        return param;
    }

    /**
     * Starts from a new MemberPushOption and sets only the keys that are present; the list cast is
     * unchecked and expects strings.
     */
    private MemberPushOption memberPushOptionfromMap(Map<String, Object> map) {
        if (map == null) {
            return null;
        }

        MemberPushOption option = new MemberPushOption();

        Boolean isForcePush = (Boolean) map.get("isForcePush");
        if (isForcePush != null) {
            option.setForcePush(isForcePush);
        }
        List<String> forcePushList = (List<String>) map.get("forcePushList");
        if (forcePushList != null) {
            option.setForcePushList(forcePushList);
        }
        String forcePushContent = (String) map.get("forcePushContent");
        if (forcePushContent != null) {
            option.setForcePushContent(forcePushContent);
        }


        return option;
    }

    /**
     * Merges extra fields into a new map and then adds the common file fields, so a key present in
     * both is overwritten by the file value. The image, video and audio converters pass their own
     * fields through here.
     */
    private Map<String, Object> fileAttachmentToMap(Map<String, Object> param, FileAttachment data) {


        Map<String, Object> _param = new HashMap<>();
        // Copies entries rather than writing into the caller's map, so the caller's map itself is
        // never modified.
        if (param != null) {
            for (Map.Entry<String, Object> entry : param.entrySet()) {
                _param.put(entry.getKey(), entry.getValue());
            }
        }

        // With no attachment only the copied extra fields remain, which for toMap's null argument
        // means an empty map.
        if (data == null) {
            return _param;
        }

        setMapValue(_param, "path", data.getPath());
        setMapValue(_param, "size", data.getSize());
        setMapValue(_param, "md5", data.getMd5());
        setMapValue(_param, "url", data.getUrl());
        setMapValue(_param, "displayName", data.getDisplayName());
        setMapValue(_param, "extension", data.getExtension());

        return _param;
    }

    /**
     * Adds size and thumbnail fields, then inherits path, size, md5, url, displayName and
     * extension from the file converter.
     */
    private Map<String, Object> imageAttachmentToMap(ImageAttachment data) {
        if (data == null) {
            return null;
        }

        Map<String, Object> param = new HashMap<>();

        setMapValue(param, "width", data.getWidth());
        setMapValue(param, "height", data.getHeight());
        // The thumbnail URL is exported under the key "thumbUtils"; the same key is used for
        // video.
        setMapValue(param, "thumbUtils", data.getThumbUrl());

        // The returned map replaces param; it holds both the image fields and the file fields.
        param = fileAttachmentToMap(param, data);

        return param;
    }

    /**
     * Video adds duration, dimensions and thumbnail URL before the shared file fields.
     */
    private Map<String, Object> videoAttachmentToMap(VideoAttachment data) {
        if (data == null) {
            return null;
        }

        Map<String, Object> param = new HashMap<>();

        setMapValue(param, "duration", data.getDuration());
        setMapValue(param, "width", data.getWidth());
        setMapValue(param, "height", data.getHeight());
        setMapValue(param, "thumbUtils", data.getThumbUrl());

        param = fileAttachmentToMap(param, data);

        return param;
    }

    /**
     * Audio adds only its duration before the shared file fields.
     */
    private Map<String, Object> audioAttachmentToMap(AudioAttachment data) {
        if (data == null) {
            return null;
        }

        Map<String, Object> param = new HashMap<>();

        setMapValue(param, "duration", data.getDuration());

        param = fileAttachmentToMap(param, data);

        return param;
    }

    /**
     * Location is not a file attachment, so only coordinates and address are exported and no file
     * fields are merged in.
     */
    private Map<String, Object> locationAttachmentToMap(LocationAttachment data) {
        if (data == null) {
            return null;
        }

        Map<String, Object> param = new HashMap<>();

        setMapValue(param, "latitude", data.getLatitude());
        setMapValue(param, "longitude", data.getLongitude());
        setMapValue(param, "address", data.getAddress());

        return param;
    }

    /**
     * Central null filter for the converters: a null value leaves the key absent instead of
     * mapping it to null.
     */
    private void setMapValue(Map<String, Object> param, String key, Object value) {
        if (value != null) {
            param.put(key, value);
        }
    }

    /**
     * Never returns null: a null map yields a default NosThumbParam, and each key that is present
     * overrides one field.
     */
    public NosThumbParam nosThumbParamFromMap(Map<String, Object> param) {
        NosThumbParam thumbParam = new NosThumbParam();
        if (param == null) {
            return thumbParam;
        }

        Object maybeWidth = param.get("width");
        Object maybeHeight = param.get("height");
        Object maybeThumb = param.get("thumb");

        NosThumbParam.ThumbType thumbType = null;

        // Codes: 0 gives Internal, 2 gives External, and 1 or any other integer gives Crop,
        // because default falls through to case 1. A non-Integer value would throw
        // ClassCastException.
        if (maybeThumb != null) {
            switch ((Integer) maybeThumb) {
                case 0:
                    thumbType = NosThumbParam.ThumbType.Internal;
                    break;
                case 2:
                    thumbType = NosThumbParam.ThumbType.External;
                    break;
                default:
                case 1:
                    thumbType = NosThumbParam.ThumbType.Crop;
                    break;
            }
        }

        // Width and height must be boxed as Integer; absent keys keep the parameter's defaults.
        if (maybeWidth != null) {
            thumbParam.width = (Integer) maybeWidth;
        }

        if (maybeHeight != null) {
            thumbParam.height = (Integer) maybeHeight;
        }

        // When "thumb" is absent, thumbType stays null and the parameter keeps its default thumb
        // type.
        if (thumbType != null) {
            thumbParam.thumb = thumbType;
        }

        return thumbParam;
    }

}
