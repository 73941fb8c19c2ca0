// Stand-in for the NIM SDK's other device of an account (see README).
package com.netease.nimlib.sdk.auth;

public class OnlineClient {
    private final String os;
    private final int clientType;
    private final long loginTime;
    private final String clientIp;
    private final String customTag;

    public OnlineClient(String os, int clientType, long loginTime, String clientIp, String customTag) {
        this.os = os;
        this.clientType = clientType;
        this.loginTime = loginTime;
        this.clientIp = clientIp;
        this.customTag = customTag;
    }

    public String getOs() {
        return os;
    }

    public int getClientType() {
        return clientType;
    }

    public long getLoginTime() {
        return loginTime;
    }

    public String getClientIp() {
        return clientIp;
    }

    public String getCustomTag() {
        return customTag;
    }
}
