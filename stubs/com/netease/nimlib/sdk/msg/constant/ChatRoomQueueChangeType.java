// Stand-in for the NIM SDK's chat room queue changes (see README).
package com.netease.nimlib.sdk.msg.constant;

public enum ChatRoomQueueChangeType {
    undefined(-1), OFFER(1), POLL(2), DROP(3), BATCH_UPDATE(4);

    private final int value;

    ChatRoomQueueChangeType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
