// Stand-in for the NIM SDK (see README): a chat room member's role.
package com.netease.nimlib.sdk.chatroom.constant;

public enum MemberType {
    GUEST, LIMITED, NORMAL, CREATOR, ADMIN, ANONYMOUS
}
