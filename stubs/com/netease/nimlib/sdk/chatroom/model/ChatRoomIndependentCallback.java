// Stand-in for the NIM SDK (see README): hands out the line addresses for entering in independent mode.
package com.netease.nimlib.sdk.chatroom.model;

import java.util.List;

public interface ChatRoomIndependentCallback {
    List<String> getChatRoomLinkAddresses(String roomId, String account);
}
