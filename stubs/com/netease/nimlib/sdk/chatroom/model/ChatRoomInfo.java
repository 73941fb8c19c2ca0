// Stand-in for the NIM SDK (see README): a chat room's data; the stand-in's room state extends it.
package com.netease.nimlib.sdk.chatroom.model;

import java.io.Serializable;
import java.util.Map;

public abstract class ChatRoomInfo implements Serializable {
    protected String roomId;
    protected String name;
    protected String announcement;
    protected String broadcastUrl;
    protected String creator;
    protected boolean valid = true;
    protected boolean mute;
    protected Map<String, Object> extension;
    protected int queueLevel;

    public String getRoomId() {
        return roomId;
    }

    public String getName() {
        return name;
    }

    public String getAnnouncement() {
        return announcement;
    }

    public String getBroadcastUrl() {
        return broadcastUrl;
    }

    public String getCreator() {
        return creator;
    }

    public boolean isValid() {
        return valid;
    }

    public abstract int getOnlineUserCount();

    public boolean isMute() {
        return mute;
    }

    public Map<String, Object> getExtension() {
        return extension;
    }

    public int getQueueLevel() {
        return queueLevel;
    }
}
