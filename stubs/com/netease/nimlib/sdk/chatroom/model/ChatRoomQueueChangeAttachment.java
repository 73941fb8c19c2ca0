// Stand-in for the NIM SDK (see README): the notice of a queue change (one key, or a batch in contentMap).
package com.netease.nimlib.sdk.chatroom.model;

import com.netease.nimlib.sdk.msg.constant.ChatRoomQueueChangeType;
import com.netease.nimlib.sdk.msg.constant.NotificationType;

import java.util.List;
import java.util.Map;

public class ChatRoomQueueChangeAttachment extends ChatRoomNotificationAttachment {
    private final ChatRoomQueueChangeType changeType;
    private final String key;
    private final String content;
    private final Map<String, String> contentMap;

    public ChatRoomQueueChangeAttachment(NotificationType type, String operator, String operatorNick,
                                         List<String> targets, List<String> targetNicks,
                                         Map<String, Object> extension, ChatRoomQueueChangeType changeType,
                                         String key, String content, Map<String, String> contentMap) {
        super(type, operator, operatorNick, targets, targetNicks, extension);
        this.changeType = changeType;
        this.key = key;
        this.content = content;
        this.contentMap = contentMap;
    }

    public ChatRoomQueueChangeType getChatRoomQueueChangeType() {
        return changeType;
    }

    public String getKey() {
        return key;
    }

    public String getContent() {
        return content;
    }

    public Map<String, String> getContentMap() {
        return contentMap;
    }
}
