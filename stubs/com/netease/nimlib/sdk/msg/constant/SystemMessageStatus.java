// Stand-in for the NIM SDK's system message states (see README).
package com.netease.nimlib.sdk.msg.constant;

public enum SystemMessageStatus {
    init(0), passed(1), declined(2), ignored(3), expired(4);

    private final int value;

    SystemMessageStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static SystemMessageStatus statusOfValue(int value) {
        for (SystemMessageStatus status : values()) {
            if (status.value == value) {
                return status;
            }
        }
        return init;
    }
}
