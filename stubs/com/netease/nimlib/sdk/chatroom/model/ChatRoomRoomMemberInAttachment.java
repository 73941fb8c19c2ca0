// Stand-in for the NIM SDK (see README): the notice that a member entered, with its mute state.
package com.netease.nimlib.sdk.chatroom.model;

import com.netease.nimlib.sdk.msg.constant.NotificationType;

import java.util.List;
import java.util.Map;

public class ChatRoomRoomMemberInAttachment extends ChatRoomNotificationAttachment {
    private final boolean muted;
    private final boolean tempMuted;
    private final long tempMutedTime;

    public ChatRoomRoomMemberInAttachment(String operator, String operatorNick, List<String> targets,
                                          List<String> targetNicks, Map<String, Object> extension,
                                          boolean muted, boolean tempMuted, long tempMutedTime) {
        super(NotificationType.ChatRoomMemberIn, operator, operatorNick, targets, targetNicks, extension);
        this.muted = muted;
        this.tempMuted = tempMuted;
        this.tempMutedTime = tempMutedTime;
    }

    public boolean isMuted() {
        return muted;
    }

    public boolean isTempMuted() {
        return tempMuted;
    }

    public long getTempMutedTime() {
        return tempMutedTime;
    }
}
