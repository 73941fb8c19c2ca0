// Stand-in for the NIM SDK's online states (see README).
package com.netease.nimlib.sdk;

public enum StatusCode {
    UNLOGIN(1), CONNECTING(3), LOGINING(4), LOGINED(5);

    private final int value;

    StatusCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
