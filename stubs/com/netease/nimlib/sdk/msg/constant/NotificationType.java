// Stand-in for the NIM SDK's notification kinds (see README).
package com.netease.nimlib.sdk.msg.constant;

public enum NotificationType {
    undefined(0), ChatRoomMemberIn(1), ChatRoomMemberExit(2), ChatRoomMemberBlackAdd(3),
    ChatRoomMemberBlackRemove(4), ChatRoomMemberMuteAdd(5), ChatRoomMemberMuteRemove(6),
    ChatRoomManagerAdd(7), ChatRoomManagerRemove(8), ChatRoomCommonAdd(9), ChatRoomCommonRemove(10),
    ChatRoomInfoUpdated(11), ChatRoomMemberKicked(12), ChatRoomMemberTempMuteAdd(13),
    ChatRoomMemberTempMuteRemove(14), ChatRoomMyRoomRoleUpdated(15), ChatRoomQueueChange(16),
    ChatRoomQueueBatchChange(17);

    private final int value;

    NotificationType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
