// Part of the NIM SDK stand-in (see README): the other side. What only other users or the server
// start is raised here; the example and the tests call it as that side.
package com.netease.nimlib.standin;

import com.netease.nimlib.sdk.msg.constant.SystemMessageType;

public final class Cloud {
    private Cloud() {
    }

    // == auth ==

    /** Another device logs in to the account; the other-clients observer sees the list when it is logged in here. */
    public static void loginOtherDevice(String account, String os, int clientType, String clientIp, String customTag) {
        AuthServiceImpl.loginOtherDevice(account, os, clientType, clientIp, customTag);
    }

    // == messages ==

    /** A message from fromAccount (P2P: sessionId is the receiving account; team: the team). */
    public static void sendMessage(String fromAccount, com.netease.nimlib.sdk.msg.model.IMMessage message) {
        MsgServiceImpl.receive(fromAccount, message);
    }

    public static void broadcast(String fromAccount, String content) {
        MsgServiceImpl.broadcast(fromAccount, content);
    }

    // == system messages ==

    /** The server raises a system message for the account (stored; seen when it is logged in here). */
    public static void systemMessage(String account, SystemMessageType type, String fromAccount, String targetId,
                                     String content) {
        SystemMessages.raise(account, type, fromAccount, targetId, content);
    }

    // == chat rooms ==

    /** The app's server creates a chat room with its creator. */
    public static void createChatRoom(String roomId, String creator, String name) {
        ChatRoomState.rooms.put(roomId, new ChatRoomState(roomId, creator, name));
    }

    /** account enters the room from another device. */
    public static void enterChatRoom(String roomId, String account, String nick) {
        ChatRoomState.rooms.get(roomId).enter(account, nick, null, null, null);
    }

    /** account, a member in the room, sends it a message built with ChatRoomMessageBuilder. */
    public static void sendChatRoomMessage(String roomId, String account,
                                           com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage message) {
        ChatRoomState.rooms.get(roomId).receive((ChatRoomMessageImpl) message, account);
    }

    /** operator (elsewhere) kicks account out of the room; this device gets the kick-out event when in it as account. */
    public static void kickChatRoomMember(String roomId, String operator, String account) {
        ChatRoomState.rooms.get(roomId).kick(operator, account, null);
    }
}
