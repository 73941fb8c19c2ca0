// Part of the NIM SDK stand-in (see README): a chat room message.
package com.netease.nimlib.standin;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessageExtension;
import com.netease.nimlib.sdk.chatroom.model.CustomChatRoomMessageConfig;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.util.UUID;

public class ChatRoomMessageImpl extends Message implements ChatRoomMessage {
    private ChatRoomMessageExtension extension;
    private CustomChatRoomMessageConfig config;

    /** A new message into the room from the account this device is in it as (else the login). */
    public static ChatRoomMessageImpl outgoing(String roomId, MsgTypeEnum type, MsgAttachment attachment) {
        return create(roomId, ChatRoomState.entered.getOrDefault(roomId, Sdk.account), type, attachment);
    }

    static ChatRoomMessageImpl create(String roomId, String from, MsgTypeEnum type, MsgAttachment attachment) {
        ChatRoomMessageImpl m = new ChatRoomMessageImpl();
        m.setUuid(UUID.randomUUID().toString());
        m.setSessionId(roomId);
        m.setSessionType(SessionTypeEnum.ChatRoom);
        m.setMsgType(type);
        m.setAttachment(attachment);
        m.setFromAccount(from);
        m.setTime(System.currentTimeMillis());
        return m;
    }

    @Override
    public ChatRoomMessageExtension getChatRoomMessageExtension() {
        return extension;
    }

    void setChatRoomMessageExtension(ChatRoomMessageExtension extension) {
        this.extension = extension;
    }

    @Override
    public CustomChatRoomMessageConfig getChatRoomConfig() {
        return config;
    }

    @Override
    public void setChatRoomConfig(CustomChatRoomMessageConfig config) {
        this.config = config;
    }

    @Override
    public boolean isHighPriorityMessage() {
        // Fixed at false in this stub, unlike the SDK's chat room messages, which can report true.
        return false;
    }
}
