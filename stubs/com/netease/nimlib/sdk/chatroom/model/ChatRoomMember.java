// Stand-in for the NIM SDK (see README): a member record of a chat room; the stand-in's record extends it.
package com.netease.nimlib.sdk.chatroom.model;

import com.netease.nimlib.sdk.chatroom.constant.MemberType;

import java.io.Serializable;
import java.util.Map;

public class ChatRoomMember implements Serializable {
    protected String roomId;
    protected String account;
    protected MemberType memberType;
    protected int memberLevel;
    protected String nick;
    protected String avatar;
    protected Map<String, Object> extension;
    protected boolean online;
    protected boolean inBlackList;
    protected boolean muted;
    protected boolean valid = true;
    protected long enterTime;
    protected long updateTime;
    protected boolean tempMuted;
    protected long tempMuteDuration;

    public String getRoomId() {
        return roomId;
    }

    public String getAccount() {
        return account;
    }

    public MemberType getMemberType() {
        return memberType;
    }

    public int getMemberLevel() {
        return memberLevel;
    }

    public String getNick() {
        return nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public Map<String, Object> getExtension() {
        return extension;
    }

    public boolean isOnline() {
        return online;
    }

    public boolean isInBlackList() {
        return inBlackList;
    }

    public boolean isMuted() {
        return muted;
    }

    public boolean isValid() {
        return valid;
    }

    public long getEnterTime() {
        return enterTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public boolean isTempMuted() {
        return tempMuted;
    }

    public long getTempMuteDuration() {
        return tempMuteDuration;
    }
}
