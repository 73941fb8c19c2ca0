// Part of the NIM SDK stand-in (see README): a member record of a chat room and its changes.
package com.netease.nimlib.standin;

import com.netease.nimlib.sdk.chatroom.constant.MemberType;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;

import java.util.Map;

class ChatRoomMemberRecord extends ChatRoomMember {
    ChatRoomMemberRecord(String roomId, String account, MemberType type) {
        this.roomId = roomId;
        this.account = account;
        this.memberType = type;
        touch();
    }

    private void touch() {
        updateTime = System.currentTimeMillis();
    }

    void enter(String nick, String avatar, Map<String, Object> extension) {
        update(nick, avatar, extension);
        online = true;
        enterTime = updateTime;
    }

    void update(String nick, String avatar, Map<String, Object> extension) {
        this.nick = nick != null ? nick : this.nick;
        this.avatar = avatar != null ? avatar : this.avatar;
        this.extension = extension != null ? extension : this.extension;
        touch();
    }

    void leave() {
        online = false;
        touch();
    }

    void type(MemberType type) {
        memberType = type;
        touch();
    }

    void black(boolean on) {
        inBlackList = on;
        touch();
    }

    void mute(boolean on) {
        muted = on;
        touch();
    }

    void tempMute(long duration) {
        tempMuted = duration > 0;
        tempMuteDuration = duration;
        touch();
    }
}
