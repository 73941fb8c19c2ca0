// Stand-in for the NIM SDK (see README): which chat room members a member query lists.
package com.netease.nimlib.sdk.chatroom.constant;

public enum MemberQueryType {
    NORMAL, GUEST, ONLINE_NORMAL, UNKNOWN
}
