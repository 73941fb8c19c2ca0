// Part of the NIM SDK stand-in (see README): each account's system messages, and custom notifications.
package com.netease.nimlib.standin;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SystemMessageType;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.SystemMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SystemMessages {
    private static final Map<String, List<SystemMessage>> lists = new HashMap<>();
    private static long nextId = 1;

    private SystemMessages() {
    }

    /** The account's system messages (live), newest first. */
    static List<SystemMessage> list(String account) {
        return lists.computeIfAbsent(account, a -> new ArrayList<>());
    }

    /** The logged-in account's messages of the given types (all when null), newest first. */
    static List<SystemMessage> query(List<SystemMessageType> types) {
        List<SystemMessage> found = new ArrayList<>();
        for (SystemMessage message : list(Sdk.account)) {
            if (types == null || types.contains(message.getType())) {
                found.add(message);
            }
        }
        return found;
    }

    static int unread(List<SystemMessageType> types) {
        int count = 0;
        for (SystemMessage message : query(types)) {
            count += message.isUnread() ? 1 : 0;
        }
        return count;
    }

    /** Runs a change; the unread observer sees the logged-in account's total when it changed. */
    static void change(Runnable change) {
        int before = unread(null);
        change.run();
        int after = unread(null);
        if (after != before) {
            Events.emit("SystemMessageObserver.observeUnreadCountChange", after);
        }
    }

    /** Stores a new system message for the account; the observers see it when it is logged in here. */
    static void raise(String account, SystemMessageType type, String fromAccount, String targetId, String content) {
        SystemMessage message = new SystemMessage(nextId++, type, fromAccount, targetId, content,
                System.currentTimeMillis());
        change(() -> {
            list(account).add(0, message);
            if (account.equals(Sdk.account)) {
                Events.emit("SystemMessageObserver.observeReceiveSystemMsg", message);
            }
        });
    }

    public static InvocationFuture<Void> sendCustomNotification(CustomNotification notification) {
        if (Sdk.account == null) {
            return Calls.failed(1000);
        }
        notification.setFromAccount(Sdk.account);
        notification.setTime(System.currentTimeMillis());
        if (notification.getSessionType() == SessionTypeEnum.P2P && Sdk.account.equals(notification.getSessionId())) {
            Events.emit("MsgServiceObserve.observeCustomNotification", notification);
        }
        return Calls.success(null);
    }
}
