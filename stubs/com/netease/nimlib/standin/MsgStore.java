// Part of the NIM SDK stand-in (see README): each account's local and cloud message history
// (time-ordered) and recent contacts, and the uuid index of every message saved or indexed. What it
// stores is its own copy of each message; the SDK's calls change that copy, lookups hand out copies.
package com.netease.nimlib.standin;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class MsgStore {
    private static final Map<String, List<IMMessage>> locals = new HashMap<>();
    private static final Map<String, List<IMMessage>> clouds = new HashMap<>();
    private static final Map<String, Map<String, RecentContactImpl>> contacts = new HashMap<>();
    private static final Map<String, Set<String>> roaming = new HashMap<>();
    private static final Map<String, IMMessage> uuids = new HashMap<>();

    private MsgStore() {
    }

    /** Saves a copy of message for account (and in its cloud history when cloud); its recent contact follows. */
    public static void save(String account, IMMessage message, boolean cloud, boolean unread) {
        IMMessage m = ((Message) message).copy();
        String key = key(m.getSessionId(), m.getSessionType());
        put(local(account), m);
        if (cloud) {
            put(cloud(account), m);
            roaming(account).add(key);
        }
        uuids.put(m.getUuid(), m);
        RecentContactImpl contact = contact(account, m.getSessionId(), m.getSessionType());
        contacts(account).put(key, contacts(account).remove(key));
        if (contact.latest == null || contact.latest.getTime() <= m.getTime()
                || contact.latest.getUuid().equals(m.getUuid())) {
            contact.latest = m;
        }
        if (unread) {
            contact.unread++;
        }
        if (account.equals(Sdk.account)) {
            Events.emit("MsgServiceObserve.observeRecentContact", Collections.singletonList(contact));
        }
    }

    public static List<IMMessage> local(String account) {
        return locals.computeIfAbsent(account, a -> new ArrayList<>());
    }

    public static List<IMMessage> cloud(String account) {
        return clouds.computeIfAbsent(account, a -> new ArrayList<>());
    }

    /** The stored message of the uuid, for the SDK's own calls; hand out copies of it. */
    public static IMMessage find(String uuid) {
        return uuids.get(uuid);
    }

    /** Indexes a message already stored elsewhere (a chat room's history). */
    public static void index(IMMessage m) {
        uuids.put(m.getUuid(), m);
    }

    public static boolean remove(String account, String uuid) {
        boolean local = local(account).removeIf(m -> m.getUuid().equals(uuid));
        return cloud(account).removeIf(m -> m.getUuid().equals(uuid)) || local;
    }

    /** Copies of the messages, to hand out. */
    @SuppressWarnings("unchecked")
    static <T extends IMMessage> List<T> copies(List<T> list) {
        List<T> copies = new ArrayList<>();
        for (T m : list) {
            copies.add((T) ((Message) m).copy());
        }
        return copies;
    }

    /** The account's recent contacts by session key, the last updated last. */
    static Map<String, RecentContactImpl> contacts(String account) {
        return contacts.computeIfAbsent(account, a -> new LinkedHashMap<>());
    }

    /** The account's recent contact of a session, created when it has none. */
    static RecentContactImpl contact(String account, String sessionId, SessionTypeEnum type) {
        return contacts(account).computeIfAbsent(key(sessionId, type),
                k -> new RecentContactImpl(sessionId, type, null, 0, System.currentTimeMillis()));
    }

    /** The keys of the sessions the cloud keeps as the account's recent contacts. */
    static Set<String> roaming(String account) {
        return roaming.computeIfAbsent(account, a -> new HashSet<>());
    }

    static String key(String sessionId, SessionTypeEnum type) {
        return type + "/" + sessionId;
    }

    /** Replaces the same uuid and keeps the list in time order (after messages of the same time). */
    private static void put(List<IMMessage> list, IMMessage m) {
        list.removeIf(old -> old.getUuid().equals(m.getUuid()));
        int i = list.size();
        while (i > 0 && list.get(i - 1).getTime() > m.getTime()) {
            i--;
        }
        list.add(i, m);
    }
}
