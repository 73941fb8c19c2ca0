// Stand-in for the NIM SDK (see README): the notice that a temporary mute was lifted.
package com.netease.nimlib.sdk.chatroom.model;

import com.netease.nimlib.sdk.msg.constant.NotificationType;

import java.util.List;
import java.util.Map;

public class ChatRoomTempMuteRemoveAttachment extends ChatRoomNotificationAttachment {
    private final long muteDuration;

    public ChatRoomTempMuteRemoveAttachment(String operator, String operatorNick, List<String> targets,
                                            List<String> targetNicks, Map<String, Object> extension, long muteDuration) {
        super(NotificationType.ChatRoomMemberTempMuteRemove, operator, operatorNick, targets, targetNicks, extension);
        this.muteDuration = muteDuration;
    }

    public long getMuteDuration() {
        return muteDuration;
    }
}
