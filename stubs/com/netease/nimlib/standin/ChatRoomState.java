// Part of the NIM SDK stand-in (see README): the chat rooms on the cloud (info, member records,
// history, queue) and the rooms this device is in.
package com.netease.nimlib.standin;

import com.netease.nimlib.sdk.chatroom.constant.MemberType;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessageExtension;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomNotificationAttachment;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomQueueChangeAttachment;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomRoomMemberInAttachment;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomUpdateInfo;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.constant.ChatRoomQueueChangeType;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ChatRoomState extends ChatRoomInfo {
    static final Map<String, ChatRoomState> rooms = new HashMap<>();
    /** The account this device is in each room as. */
    static final Map<String, String> entered = new HashMap<>();
    /** The code of the last failed entry per room. */
    static final Map<String, Integer> enterErrors = new HashMap<>();

    final Map<String, ChatRoomMemberRecord> members = new LinkedHashMap<>();
    final LinkedHashMap<String, String> queue = new LinkedHashMap<>();
    private final List<ChatRoomMessage> history = new ArrayList<>();

    /** A failure with its code, answered to the caller. */
    static final class Failed extends RuntimeException {
        final int code;

        Failed(int code) {
            this.code = code;
        }
    }

    ChatRoomState(String roomId, String creator, String name) {
        this.roomId = roomId;
        this.creator = creator;
        this.name = name;
        members.put(creator, new ChatRoomMemberRecord(roomId, creator, MemberType.CREATOR));
    }

    @Override
    public int getOnlineUserCount() {
        // Counted afresh from the member records that are online on each call in this stub, unlike
        // the SDK's ChatRoomInfo, which answers the count it was fetched with.
        return (int) members.values().stream().filter(ChatRoomMember::isOnline).count();
    }

    boolean manages(String account) {
        ChatRoomMember m = members.get(account);
        return m != null && (m.getMemberType() == MemberType.CREATOR || m.getMemberType() == MemberType.ADMIN);
    }

    /** The account's record; marking an account without one creates it. */
    ChatRoomMemberRecord member(String account) {
        return members.computeIfAbsent(account, a -> new ChatRoomMemberRecord(roomId, a, MemberType.NORMAL));
    }

    String nick(String account) {
        ChatRoomMember m = members.get(account);
        return m == null ? null : m.getNick();
    }

    ChatRoomMemberRecord enter(String account, String nick, String avatar, Map<String, Object> extension,
                               Map<String, Object> notifyExtension) {
        ChatRoomMemberRecord m = members.computeIfAbsent(account,
                a -> new ChatRoomMemberRecord(roomId, a, MemberType.GUEST));
        m.enter(nick, avatar, extension);
        notice(new ChatRoomRoomMemberInAttachment(account, m.getNick(), Collections.singletonList(account),
                Collections.singletonList(m.getNick()), notifyExtension, m.isMuted(), m.isTempMuted(),
                m.getTempMuteDuration()));
        return m;
    }

    void leave(String account) {
        members.get(account).leave();
        notice(NotificationType.ChatRoomMemberExit, account, account, null);
    }

    void update(ChatRoomUpdateInfo info) {
        name = info.getName() != null ? info.getName() : name;
        announcement = info.getAnnouncement() != null ? info.getAnnouncement() : announcement;
        broadcastUrl = info.getBroadcastUrl() != null ? info.getBroadcastUrl() : broadcastUrl;
        queueLevel = info.getQueueLevel() != null ? info.getQueueLevel() : queueLevel;
        extension = info.getExtension() != null ? info.getExtension() : extension;
    }

    /** operator puts account out of the room; this device, when in it as account, gets the kick-out event. */
    void kick(String operator, String account, Map<String, Object> extension) {
        ChatRoomMemberRecord m = members.get(account);
        if (!manages(operator)) {
            throw new Failed(403);
        } else if (m == null || !m.isOnline()) {
            throw new Failed(404);
        }
        m.leave();
        notice(NotificationType.ChatRoomMemberKicked, operator, account, extension);
        if (account.equals(entered.get(roomId))) {
            entered.remove(roomId);
            Events.emit("ChatRoomServiceObserver.observeKickOutEvent", new ChatRoomKickOutEvent(roomId,
                    ChatRoomKickOutEvent.ChatRoomKickOutReason.KICK_OUT_BY_MANAGER, extension));
        }
    }

    /** A message of this device's member goes into the room. */
    void send(ChatRoomMessageImpl m, String from) {
        ChatRoomMember sender = members.get(from);
        ChatRoomMessageExtension extension = new ChatRoomMessageExtension();
        extension.setRoleInfoTimeTag(sender.getUpdateTime());
        extension.setSenderNick(sender.getNick());
        extension.setSenderAvatar(sender.getAvatar());
        extension.setSenderExtension(sender.getExtension());
        m.setChatRoomMessageExtension(extension);
        m.setFromAccount(from);
        m.setFromNick(sender.getNick());
        m.setTime(System.currentTimeMillis());
        m.setStatus(MsgStatusEnum.success);
        if (m.getAttachment() instanceof FileAttachment) {
            FileAttachment a = (FileAttachment) m.getAttachment();
            a.setUrl(Files.upload(new File(a.getPath()), false));
        }
        keep(m, m.getChatRoomConfig() == null || !m.getChatRoomConfig().skipHistory);
    }

    /** Another member's message goes into the room and to this device when it is in the room. */
    void receive(ChatRoomMessageImpl m, String from) {
        m.setDirect(MsgDirectionEnum.In);
        send(m, from);
        if (entered.containsKey(roomId)) {
            Events.emit("ChatRoomServiceObserver.observeReceiveMessage", Collections.singletonList(m));
        }
    }

    void notice(NotificationType type, String operator, String target, Map<String, Object> extension) {
        List<String> targets = target == null ? Collections.emptyList() : Collections.singletonList(target);
        List<String> nicks = target == null ? Collections.emptyList() : Collections.singletonList(nick(target));
        notice(new ChatRoomNotificationAttachment(type, operator, nick(operator), targets, nicks, extension));
    }

    void queueNotice(NotificationType type, String operator, ChatRoomQueueChangeType change, String key,
                     String content, Map<String, String> contentMap, Map<String, Object> extension) {
        notice(new ChatRoomQueueChangeAttachment(type, operator, nick(operator), Collections.emptyList(),
                Collections.emptyList(), extension, change, key, content, contentMap));
    }

    /** The room's notice goes into its history and to this device when it is in the room. */
    void notice(ChatRoomNotificationAttachment attachment) {
        ChatRoomMessageImpl m = ChatRoomMessageImpl.create(roomId, attachment.getOperator(),
                MsgTypeEnum.notification, attachment);
        m.setDirect(MsgDirectionEnum.In);
        m.setStatus(MsgStatusEnum.success);
        keep(m, true);
        if (entered.containsKey(roomId)) {
            Events.emit("ChatRoomServiceObserver.observeReceiveMessage", Collections.singletonList(m));
        }
    }

    /** The room keeps its own copy of m. */
    private void keep(ChatRoomMessage m, boolean inHistory) {
        ChatRoomMessage stored = (ChatRoomMessage) ((Message) m).copy();
        if (inHistory) {
            history.add(stored);
        }
        MsgStore.index(stored);
    }

    /** From startTime (0: now) towards older or newer messages, of the given types (null: any). */
    List<ChatRoomMessage> history(long startTime, int limit, QueryDirectionEnum direction, MsgTypeEnum[] types) {
        boolean old = direction == QueryDirectionEnum.QUERY_OLD;
        long anchor = startTime <= 0 && old ? Long.MAX_VALUE : startTime;
        List<ChatRoomMessage> found = new ArrayList<>();
        for (int i = 0; i < history.size() && found.size() < limit; i++) {
            ChatRoomMessage m = history.get(old ? history.size() - 1 - i : i);
            if ((old ? m.getTime() <= anchor : m.getTime() >= anchor)
                    && (types == null || Arrays.asList(types).contains(m.getMsgType()))) {
                found.add(m);
            }
        }
        return MsgStore.copies(found);
    }
}
