// Part of the NIM SDK stand-in (see README): the chat room service over the rooms of ChatRoomState.
package com.netease.nimlib.standin;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.constant.MemberQueryType;
import com.netease.nimlib.sdk.chatroom.constant.MemberType;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMemberUpdate;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomStatusChangeData;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomTempMuteAddAttachment;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomTempMuteRemoveAttachment;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomUpdateInfo;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.netease.nimlib.sdk.chatroom.model.MemberOption;
import com.netease.nimlib.sdk.msg.constant.ChatRoomQueueChangeType;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.util.Entry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Consumer;

public class ChatRoomServiceImpl implements ChatRoomService {

    /** Runs op in the room as the account this device is in it as: 404 unknown room, 1000 not in it,
     * 403 when manage and that account is neither creator nor manager. */
    private static <T> InvocationFuture<T> run(String roomId, boolean manage, BiFunction<ChatRoomState, String, T> op) {
        ChatRoomState room = ChatRoomState.rooms.get(roomId);
        String me = ChatRoomState.entered.get(roomId);
        if (room == null) {
            return Calls.failed(404);
        } else if (me == null) {
            return Calls.failed(1000);
        } else if (manage && !room.manages(me)) {
            return Calls.failed(403);
        }
        try {
            return Calls.success(op.apply(room, me));
        } catch (ChatRoomState.Failed f) {
            return Calls.failed(f.code);
        }
    }

    /**
     * retryCount is never read, so entering is tried once and fails at once; in the NIM SDK it
     * sets how many times a failed entry is retried.
     */
    @Override
    public InvocationFuture<EnterChatRoomResultData> enterChatRoomEx(EnterChatRoomData data, int retryCount) {
        String roomId = data.getRoomId();
        ChatRoomState room = ChatRoomState.rooms.get(roomId);
        boolean independent = data.isIndependentMode();
        String account = independent ? data.getAccount() : Sdk.account;
        int code = room == null ? 404 : account == null ? 1000 : 200;
        if (code == 200 && independent) {
            List<String> lines = data.getIndependentModeCallback().getChatRoomLinkAddresses(roomId, account);
            code = data.getToken() == null || data.getToken().isEmpty() ? 302
                    : lines == null || lines.isEmpty() ? 414 : 200;
        }
        if (code != 200) {
            ChatRoomState.enterErrors.put(roomId, code);
            return Calls.failed(code);
        }
        ChatRoomState.enterErrors.remove(roomId);
        ChatRoomState.entered.put(roomId, account);
        Events.emit("ChatRoomServiceObserver.observeOnlineStatus", new ChatRoomStatusChangeData(roomId, StatusCode.LOGINED));
        ChatRoomMember member = room.enter(account, data.getNick(), data.getAvatar(), data.getExtension(),
                data.getNotifyExtension());
        return Calls.success(new EnterChatRoomResultData(roomId, 200, account, StatusCode.LOGINED, room, member));
    }

    @Override
    public int getEnterErrorCode(String roomId) {
        return ChatRoomState.enterErrors.getOrDefault(roomId, 0);
    }

    @Override
    public void exitChatRoom(String roomId) {
        String account = ChatRoomState.entered.remove(roomId);
        if (account != null) {
            ChatRoomState.rooms.get(roomId).leave(account);
        }
    }

    @Override
    public InvocationFuture<Void> sendMessage(ChatRoomMessage message, boolean resend) {
        return run(message.getSessionId(), false, (room, me) -> {
            room.send((ChatRoomMessageImpl) message, me);
            return null;
        });
    }

    @Override
    public InvocationFuture<ChatRoomInfo> fetchRoomInfo(String roomId) {
        return run(roomId, false, (room, me) -> room);
    }

    @Override
    public InvocationFuture<Void> updateRoomInfo(String roomId, ChatRoomUpdateInfo info, boolean needNotify,
                                                 Map<String, Object> notifyExtension) {
        return run(roomId, true, (room, me) -> {
            room.update(info);
            if (needNotify) {
                room.notice(NotificationType.ChatRoomInfoUpdated, me, null, notifyExtension);
            }
            return null;
        });
    }

    /** NORMAL: the fixed members (not guests), ONLINE_NORMAL: those online, GUEST: the guests online;
     * last changed first, from time (0: now). */
    @Override
    public InvocationFuture<List<ChatRoomMember>> fetchRoomMembers(String roomId, MemberQueryType type, long time,
                                                                   int limit) {
        return run(roomId, false, (room, me) -> {
            if (type == MemberQueryType.UNKNOWN) {
                throw new ChatRoomState.Failed(414);
            }
            List<ChatRoomMember> found = new ArrayList<>();
            for (ChatRoomMember m : room.members.values()) {
                boolean guest = m.getMemberType() == MemberType.GUEST;
                if ((type == MemberQueryType.GUEST) == guest && (type == MemberQueryType.NORMAL || m.isOnline())
                        && (time <= 0 || m.getUpdateTime() <= time)) {
                    found.add(m);
                }
            }
            found.sort(Comparator.comparingLong(ChatRoomMember::getUpdateTime).reversed());
            return new ArrayList<>(found.subList(0, Math.min(limit, found.size())));
        });
    }

    @Override
    public InvocationFuture<List<ChatRoomMember>> fetchRoomMembersByIds(String roomId, List<String> accounts) {
        return run(roomId, false, (room, me) -> {
            List<ChatRoomMember> found = new ArrayList<>();
            for (String account : accounts) {
                if (room.members.containsKey(account)) {
                    found.add(room.members.get(account));
                }
            }
            return found;
        });
    }

    @Override
    public InvocationFuture<Void> updateMyRoomRole(String roomId, ChatRoomMemberUpdate update, boolean needNotify,
                                                   Map<String, Object> notifyExtension) {
        return run(roomId, false, (room, me) -> {
            room.members.get(me).update(update.getNick(), update.getAvatar(), update.getExtension());
            if (needNotify) {
                room.notice(NotificationType.ChatRoomMyRoomRoleUpdated, me, me, notifyExtension);
            }
            return null;
        });
    }

    private static InvocationFuture<ChatRoomMember> mark(MemberOption option, NotificationType type,
                                                         Consumer<ChatRoomMemberRecord> change) {
        return run(option.getRoomId(), true, (room, me) -> {
            ChatRoomMemberRecord m = room.member(option.getAccount());
            change.accept(m);
            room.notice(type, me, option.getAccount(), option.getNotifyExtension());
            return m;
        });
    }

    @Override
    public InvocationFuture<ChatRoomMember> markChatRoomManager(boolean isAdd, MemberOption option) {
        return mark(option, isAdd ? NotificationType.ChatRoomManagerAdd : NotificationType.ChatRoomManagerRemove,
                m -> m.type(isAdd ? MemberType.ADMIN : MemberType.NORMAL));
    }

    @Override
    public InvocationFuture<ChatRoomMember> markNormalMember(boolean isAdd, MemberOption option) {
        return mark(option, isAdd ? NotificationType.ChatRoomCommonAdd : NotificationType.ChatRoomCommonRemove,
                m -> m.type(isAdd ? MemberType.NORMAL : MemberType.GUEST));
    }

    @Override
    public InvocationFuture<ChatRoomMember> markChatRoomBlackList(boolean isAdd, MemberOption option) {
        return mark(option, isAdd ? NotificationType.ChatRoomMemberBlackAdd : NotificationType.ChatRoomMemberBlackRemove,
                m -> m.black(isAdd));
    }

    @Override
    public InvocationFuture<ChatRoomMember> markChatRoomMutedList(boolean isAdd, MemberOption option) {
        return mark(option, isAdd ? NotificationType.ChatRoomMemberMuteAdd : NotificationType.ChatRoomMemberMuteRemove,
                m -> m.mute(isAdd));
    }

    /** A duration above 0 mutes for that long, 0 lifts the mute. */
    @Override
    public InvocationFuture<Void> markChatRoomTempMute(boolean needNotify, long duration, MemberOption option) {
        return run(option.getRoomId(), true, (room, me) -> {
            String target = option.getAccount();
            room.member(target).tempMute(duration);
            List<String> targets = Collections.singletonList(target);
            List<String> nicks = Collections.singletonList(room.nick(target));
            if (needNotify) {
                room.notice(duration > 0
                        ? new ChatRoomTempMuteAddAttachment(me, room.nick(me), targets, nicks,
                        option.getNotifyExtension(), duration)
                        : new ChatRoomTempMuteRemoveAttachment(me, room.nick(me), targets, nicks,
                        option.getNotifyExtension(), duration));
            }
            return null;
        });
    }

    @Override
    public InvocationFuture<Void> kickMember(String roomId, String account, Map<String, Object> notifyExtension) {
        return run(roomId, false, (room, me) -> {
            room.kick(me, account, notifyExtension);
            return null;
        });
    }

    @Override
    public InvocationFuture<List<ChatRoomMessage>> pullMessageHistory(String roomId, long startTime, int limit) {
        return pullMessageHistoryExType(roomId, startTime, limit, QueryDirectionEnum.QUERY_OLD, null);
    }

    @Override
    public InvocationFuture<List<ChatRoomMessage>> pullMessageHistoryEx(String roomId, long startTime, int limit,
                                                                        QueryDirectionEnum direction) {
        return pullMessageHistoryExType(roomId, startTime, limit, direction, null);
    }

    @Override
    public InvocationFuture<List<ChatRoomMessage>> pullMessageHistoryExType(String roomId, long startTime, int limit,
                                                                            QueryDirectionEnum direction,
                                                                            MsgTypeEnum[] types) {
        return run(roomId, false, (room, me) -> room.history(startTime, limit, direction, types));
    }

    @Override
    public InvocationFuture<Void> updateQueue(String roomId, String key, String value) {
        return updateQueueEx(roomId, key, value, false);
    }

    /** Adds the entry, or replaces the value of its key in place. */
    @Override
    public InvocationFuture<Void> updateQueueEx(String roomId, String key, String value, boolean isTransient) {
        // isTransient is ignored, so the entry stays in the queue after the account that added it
        // leaves; in the NIM SDK a transient entry is removed when that member leaves the room.
        return run(roomId, false, (room, me) -> {
            room.queue.put(key, value);
            room.queueNotice(NotificationType.ChatRoomQueueChange, me, ChatRoomQueueChangeType.OFFER, key, value,
                    null, null);
            return null;
        });
    }

    /** Changes the keys the queue has and answers the others. */
    @Override
    public InvocationFuture<List<String>> batchUpdateQueue(String roomId, List<Entry<String, String>> entries,
                                                           boolean needNotify, Map<String, Object> notifyExtension) {
        return run(roomId, false, (room, me) -> {
            List<String> missing = new ArrayList<>();
            Map<String, String> changed = new LinkedHashMap<>();
            for (Entry<String, String> e : entries) {
                if (room.queue.containsKey(e.key)) {
                    room.queue.put(e.key, e.value);
                    changed.put(e.key, e.value);
                } else {
                    missing.add(e.key);
                }
            }
            if (needNotify) {
                room.queueNotice(NotificationType.ChatRoomQueueBatchChange, me, ChatRoomQueueChangeType.BATCH_UPDATE,
                        null, null, changed, notifyExtension);
            }
            return missing;
        });
    }

    @Override
    public InvocationFuture<List<Entry<String, String>>> fetchQueue(String roomId) {
        return run(roomId, false, (room, me) -> {
            List<Entry<String, String>> list = new ArrayList<>();
            room.queue.forEach((k, v) -> list.add(new Entry<>(k, v)));
            return list;
        });
    }

    /** Takes the key's entry out (no key: the head); 404 when there is none. */
    @Override
    public InvocationFuture<Entry<String, String>> pollQueue(String roomId, String key) {
        return run(roomId, false, (room, me) -> {
            String k = key != null ? key : room.queue.isEmpty() ? null : room.queue.keySet().iterator().next();
            if (k == null || !room.queue.containsKey(k)) {
                throw new ChatRoomState.Failed(404);
            }
            String value = room.queue.remove(k);
            room.queueNotice(NotificationType.ChatRoomQueueChange, me, ChatRoomQueueChangeType.POLL, k, value,
                    null, null);
            return new Entry<>(k, value);
        });
    }

    @Override
    public InvocationFuture<Void> dropQueue(String roomId) {
        return run(roomId, false, (room, me) -> {
            room.queue.clear();
            room.queueNotice(NotificationType.ChatRoomQueueChange, me, ChatRoomQueueChangeType.DROP, null, null,
                    null, null);
            return null;
        });
    }
}
