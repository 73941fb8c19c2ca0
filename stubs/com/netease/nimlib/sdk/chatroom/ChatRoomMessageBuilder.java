// Stand-in for the NIM SDK (see README): builds chat room messages; file ones from the real file.
package com.netease.nimlib.sdk.chatroom;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.standin.Attachments;
import com.netease.nimlib.standin.ChatRoomMessageImpl;

import java.io.File;

/** The nosTokenSceneKey forms build the same message: the stand-in has one store for every scene. */
public class ChatRoomMessageBuilder {
    public static ChatRoomMessage createChatRoomAudioMessage(String roomId, File file, long duration) {
        return ChatRoomMessageImpl.outgoing(roomId, MsgTypeEnum.audio, Attachments.audio(file, duration));
    }

    public static ChatRoomMessage createChatRoomAudioMessage(String roomId, File file, long duration, String sceneKey) {
        return createChatRoomAudioMessage(roomId, file, duration);
    }

    public static ChatRoomMessage createChatRoomFileMessage(String roomId, File file, String displayName) {
        return ChatRoomMessageImpl.outgoing(roomId, MsgTypeEnum.file, Attachments.file(file, displayName));
    }

    public static ChatRoomMessage createChatRoomFileMessage(String roomId, File file, String displayName,
                                                            String sceneKey) {
        return createChatRoomFileMessage(roomId, file, displayName);
    }

    public static ChatRoomMessage createChatRoomImageMessage(String roomId, File file, String displayName) {
        return ChatRoomMessageImpl.outgoing(roomId, MsgTypeEnum.image, Attachments.image(file, displayName));
    }

    public static ChatRoomMessage createChatRoomImageMessage(String roomId, File file, String displayName,
                                                             String sceneKey) {
        return createChatRoomImageMessage(roomId, file, displayName);
    }

    public static ChatRoomMessage createChatRoomLocationMessage(String roomId, double lat, double lng, String address) {
        return ChatRoomMessageImpl.outgoing(roomId, MsgTypeEnum.location, Attachments.location(lat, lng, address));
    }

    public static ChatRoomMessage createChatRoomTextMessage(String roomId, String text) {
        ChatRoomMessage message = ChatRoomMessageImpl.outgoing(roomId, MsgTypeEnum.text, null);
        message.setContent(text);
        return message;
    }

    public static ChatRoomMessage createChatRoomVideoMessage(String roomId, File file, long duration, int width,
                                                             int height, String displayName) {
        return ChatRoomMessageImpl.outgoing(roomId, MsgTypeEnum.video,
                Attachments.video(file, duration, width, height, displayName));
    }

    public static ChatRoomMessage createChatRoomVideoMessage(String roomId, File file, long duration, int width,
                                                             int height, String displayName, String sceneKey) {
        return createChatRoomVideoMessage(roomId, file, duration, width, height, displayName);
    }

    /** An empty message of the given time, e.g. an anchor for history queries. */
    public static ChatRoomMessage createEmptyChatRoomMessage(String roomId, long time) {
        ChatRoomMessageImpl message = ChatRoomMessageImpl.outgoing(roomId, MsgTypeEnum.undef, null);
        message.setTime(time);
        return message;
    }

    public static ChatRoomMessage createTipMessage(String roomId) {
        return ChatRoomMessageImpl.outgoing(roomId, MsgTypeEnum.tip, null);
    }

    public static ChatRoomMessage createChatRoomCustomMessage(String roomId, MsgAttachment attachment) {
        return ChatRoomMessageImpl.outgoing(roomId, MsgTypeEnum.custom, attachment);
    }

    public static ChatRoomMessage createChatRoomCustomMessage(String roomId, MsgAttachment attachment, String sceneKey) {
        return createChatRoomCustomMessage(roomId, attachment);
    }
}
