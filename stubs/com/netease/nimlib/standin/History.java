// Part of the NIM SDK stand-in (see README): MsgService's recent contacts, local and server history
// and keyword search, for the account logged in here. Message lists are answered in time order.
package com.netease.nimlib.standin;

import android.util.Pair;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

public final class History {
    private History() {
    }

    // == recent contacts ==

    public static InvocationFuture<List<RecentContact>> queryRecentContacts() {
        return queryRecentContacts(null);
    }

    /** Each contact shows its latest message that is not of the filter type (none if all are). */
    public static InvocationFuture<List<RecentContact>> queryRecentContacts(MsgTypeEnum filter) {
        if (Sdk.account == null) {
            return Calls.failed(1000);
        }
        List<RecentContact> list = new ArrayList<>();
        for (RecentContactImpl c : MsgStore.contacts(Sdk.account).values()) {
            if (filter != null && c.latest != null && c.latest.getMsgType() == filter) {
                List<IMMessage> rest = around(MsgStore.local(Sdk.account), null, Long.MAX_VALUE, true,
                        inSession(c.contactId, c.sessionType).and(m -> m.getMsgType() != filter), 1);
                c = new RecentContactImpl(c.contactId, c.sessionType, rest.isEmpty() ? null : rest.get(0), c.unread, c.time);
            }
            list.add(c);
        }
        Collections.reverse(list);
        list.sort(Comparator.comparingLong(RecentContact::getTime).reversed());
        return Calls.success(list);
    }

    public static int getTotalUnreadCount() {
        int total = 0;
        if (Sdk.account != null) {
            for (RecentContactImpl c : MsgStore.contacts(Sdk.account).values()) {
                total += c.unread;
            }
        }
        return total;
    }

    public static void clearUnreadCount(String account, SessionTypeEnum type) {
        RecentContactImpl c = Sdk.account == null ? null : MsgStore.contacts(Sdk.account).get(MsgStore.key(account, type));
        Notices.drop(account, type);
        if (c != null && c.unread > 0) {
            c.unread = 0;
            Events.emit("MsgServiceObserve.observeRecentContact", Collections.singletonList(c));
        }
    }

    public static void deleteRecentContact2(String account, SessionTypeEnum type) {
        if (Sdk.account != null) {
            MsgStore.contacts(Sdk.account).remove(MsgStore.key(account, type));
        }
    }

    public static InvocationFuture<Void> deleteRoamingRecentContact(String contactId, SessionTypeEnum type) {
        if (Sdk.account == null) {
            return Calls.failed(1000);
        }
        return MsgStore.roaming(Sdk.account).remove(MsgStore.key(contactId, type)) ? Calls.success(null) : Calls.failed(404);
    }

    public static InvocationFuture<Void> importRecentSessions(List<Pair<String, SessionTypeEnum>> sessions) {
        if (Sdk.account == null) {
            return Calls.failed(1000);
        }
        for (Pair<String, SessionTypeEnum> session : sessions) {
            MsgStore.contact(Sdk.account, session.first, session.second);
        }
        return Calls.success(null);
    }

    // == local history ==

    public static InvocationFuture<List<IMMessage>> queryMessageListEx(IMMessage anchor, QueryDirectionEnum direction, int limit, boolean asc) {
        if (Sdk.account == null || anchor == null) {
            return Calls.failed(Sdk.account == null ? 1000 : 414);
        }
        List<IMMessage> list = around(MsgStore.local(Sdk.account), anchor, anchor.getTime(),
                direction == QueryDirectionEnum.QUERY_OLD, inSession(anchor.getSessionId(), anchor.getSessionType()), limit);
        if (!asc) {
            Collections.reverse(list);
        }
        return Calls.success(list);
    }

    /** From the anchor towards toTime (0: no bound). */
    public static InvocationFuture<List<IMMessage>> queryMessageListExTime(IMMessage anchor, long toTime, QueryDirectionEnum direction, int limit) {
        if (Sdk.account == null || anchor == null) {
            return Calls.failed(Sdk.account == null ? 1000 : 414);
        }
        return Calls.success(upTo(MsgStore.local(Sdk.account), anchor, toTime, direction, limit, m -> true));
    }

    public static List<IMMessage> queryMessageListByUuidBlock(List<String> uuids) {
        List<IMMessage> list = new ArrayList<>();
        for (String uuid : uuids) {
            IMMessage found = Sdk.account == null ? null : MsgStore.local(Sdk.account).stream()
                    .filter(m -> m.getUuid().equals(uuid)).findFirst().orElse(null);
            IMMessage indexed = MsgStore.find(uuid);
            if (found == null && indexed != null && indexed.getSessionType() == SessionTypeEnum.ChatRoom) {
                found = indexed;
            }
            if (found != null) {
                list.add(found);
            }
        }
        return MsgStore.copies(list);
    }

    public static InvocationFuture<List<IMMessage>> queryMessageListByUuid(List<String> uuids) {
        return Sdk.account == null ? Calls.failed(1000) : Calls.success(queryMessageListByUuidBlock(uuids));
    }

    /** Over all sessions, older than the anchor (the newest when there is none). */
    public static InvocationFuture<List<IMMessage>> queryMessageListByType(MsgTypeEnum type, IMMessage anchor, int limit) {
        if (Sdk.account == null) {
            return Calls.failed(1000);
        }
        return Calls.success(around(MsgStore.local(Sdk.account), anchor, anchor == null ? Long.MAX_VALUE : anchor.getTime(),
                true, m -> m.getMsgType() == type, limit));
    }

    public static void saveMessageToLocal(IMMessage message, boolean notify) {
        if (Sdk.account != null) {
            MsgStore.save(Sdk.account, message, false, false);
            if (notify) {
                Events.emit("MsgServiceObserve.observeReceiveMessage", Collections.singletonList(message));
            }
        }
    }

    public static void saveMessageToLocalEx(IMMessage message, boolean notify, long time) {
        ((Message) message).setTime(time);
        saveMessageToLocal(message, notify);
    }

    public static void deleteChattingHistory(IMMessage message) {
        if (Sdk.account != null && message != null) {
            MsgStore.local(Sdk.account).removeIf(m -> m.getUuid().equals(message.getUuid()));
        }
    }

    public static void clearChattingHistory(String account, SessionTypeEnum type) {
        if (Sdk.account != null) {
            MsgStore.local(Sdk.account).removeIf(inSession(account, type));
        }
    }

    // == server history ==

    /** The cloud's history of the anchor's session; with persist also saved to local history. */
    public static InvocationFuture<List<IMMessage>> pullMessageHistoryEx(IMMessage anchor, long toTime, int limit, QueryDirectionEnum direction, boolean persist) {
        if (Sdk.account == null || anchor == null) {
            return Calls.failed(Sdk.account == null ? 1000 : 414);
        }
        List<IMMessage> list = upTo(MsgStore.cloud(Sdk.account), anchor, toTime, direction, limit, m -> true);
        for (int i = 0; persist && i < list.size(); i++) {
            MsgStore.save(Sdk.account, list.get(i), false, false);
        }
        return Calls.success(list);
    }

    public static InvocationFuture<List<IMMessage>> pullMessageHistory(IMMessage anchor, int limit, boolean persist) {
        return pullMessageHistoryEx(anchor, 0, limit, QueryDirectionEnum.QUERY_OLD, persist);
    }

    public static InvocationFuture<List<IMMessage>> pullMessageHistoryExType(IMMessage anchor, long toTime, int limit, QueryDirectionEnum direction, MsgTypeEnum[] types) {
        if (Sdk.account == null || anchor == null) {
            return Calls.failed(Sdk.account == null ? 1000 : 414);
        }
        List<MsgTypeEnum> typeList = Arrays.asList(types);
        return Calls.success(upTo(MsgStore.cloud(Sdk.account), anchor, toTime, direction, limit, m -> typeList.contains(m.getMsgType())));
    }

    public static void clearServerHistory(String account, SessionTypeEnum type) {
        clearServerHistory(account, type, true);
    }

    /** With deleteRoam the cloud also drops the session's roaming recent contact. */
    public static void clearServerHistory(String account, SessionTypeEnum type, boolean deleteRoam) {
        if (Sdk.account != null) {
            MsgStore.cloud(Sdk.account).removeIf(inSession(account, type));
            if (deleteRoam) {
                MsgStore.roaming(Sdk.account).remove(MsgStore.key(account, type));
            }
        }
    }

    // == search ==

    /** In the anchor's session, older than the anchor. */
    public static InvocationFuture<List<IMMessage>> searchMessageHistory(String keyword, List<String> fromAccounts, IMMessage anchor, int limit) {
        if (Sdk.account == null || anchor == null) {
            return Calls.failed(Sdk.account == null ? 1000 : 414);
        }
        return Calls.success(around(MsgStore.local(Sdk.account), anchor, anchor.getTime(), true,
                inSession(anchor.getSessionId(), anchor.getSessionType()).and(holds(keyword, fromAccounts)), limit));
    }

    /** In all sessions, not newer than time. */
    public static InvocationFuture<List<IMMessage>> searchAllMessageHistory(String keyword, List<String> fromAccounts, long time, int limit) {
        if (Sdk.account == null) {
            return Calls.failed(1000);
        }
        return Calls.success(around(MsgStore.local(Sdk.account), null, time, true, holds(keyword, fromAccounts), limit));
    }

    // == helpers ==

    /**
     * The messages of list that keep picks on one side of the anchor (by its place when the anchor
     * is in list, else by time), the limit nearest to it (all when limit <= 0), in time order, as copies.
     */
    private static List<IMMessage> around(List<IMMessage> list, IMMessage anchor, long time, boolean older, Predicate<IMMessage> keep, int limit) {
        int at = -1;
        for (int i = 0; anchor != null && i < list.size(); i++) {
            if (list.get(i).getUuid().equals(anchor.getUuid())) {
                at = i;
            }
        }
        List<IMMessage> side = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            IMMessage m = list.get(i);
            boolean on = at >= 0 ? (older ? i < at : i > at) : (older ? m.getTime() <= time : m.getTime() >= time);
            if (on && keep.test(m)) {
                side.add(m);
            }
        }
        if (limit > 0 && side.size() > limit) {
            side = older ? side.subList(side.size() - limit, side.size()) : side.subList(0, limit);
        }
        return MsgStore.copies(side);
    }

    /** The anchor's session from the anchor towards toTime (0: no bound). */
    private static List<IMMessage> upTo(List<IMMessage> list, IMMessage anchor, long toTime, QueryDirectionEnum direction,
                                        int limit, Predicate<IMMessage> keep) {
        boolean older = direction == QueryDirectionEnum.QUERY_OLD;
        Predicate<IMMessage> bound = m -> toTime <= 0 || (older ? m.getTime() >= toTime : m.getTime() <= toTime);
        return around(list, anchor, anchor.getTime(), older,
                inSession(anchor.getSessionId(), anchor.getSessionType()).and(bound).and(keep), limit);
    }

    private static Predicate<IMMessage> inSession(String sessionId, SessionTypeEnum type) {
        return m -> m.getSessionType() == type && Objects.equals(m.getSessionId(), sessionId);
    }

    private static Predicate<IMMessage> holds(String keyword, List<String> fromAccounts) {
        return m -> m.getMsgType() == MsgTypeEnum.text && m.getContent() != null && keyword != null
                && m.getContent().contains(keyword)
                && (fromAccounts == null || fromAccounts.isEmpty() || fromAccounts.contains(m.getFromAccount()));
    }
}
