// Stand-in for the NIM SDK (see README): a chat room message's options.
package com.netease.nimlib.sdk.chatroom.model;

import java.io.Serializable;

public class CustomChatRoomMessageConfig implements Serializable {
    /** The message is not kept in the room's history. */
    public boolean skipHistory;
}
