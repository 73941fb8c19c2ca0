// Part of the NIM SDK stand-in (see README): the system messages of the account logged in here.
package com.netease.nimlib.standin;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.msg.SystemMessageService;
import com.netease.nimlib.sdk.msg.constant.SystemMessageStatus;
import com.netease.nimlib.sdk.msg.constant.SystemMessageType;
import com.netease.nimlib.sdk.msg.model.SystemMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * Works on the logged-in account's list held by SystemMessages; queries page a copy, while
 * removals and read marks run inside SystemMessages.change so unread observers hear of a changed
 * total.
 */
public class SystemMessageServiceImpl implements SystemMessageService {
    @Override
    public InvocationFuture<List<SystemMessage>> querySystemMessages(int offset, int limit) {
        return querySystemMessageByType(null, offset, limit);
    }

    @Override
    public InvocationFuture<List<SystemMessage>> querySystemMessageByType(List<SystemMessageType> types, int offset, int limit) {
        if (Sdk.account == null) {
            return Calls.failed(1000);
        }
        if (offset < 0 || limit < 0) {
            return Calls.failed(414);
        }
        List<SystemMessage> found = SystemMessages.query(types);
        // An offset past the end gives an empty list: with 4 messages, offset 5 and limit 3 slice
        // 4 to 4.
        return Calls.success(new ArrayList<>(found.subList(Math.min(offset, found.size()),
                Math.min(offset + limit, found.size()))));
    }

    @Override
    public void setSystemMessageStatus(long messageId, SystemMessageStatus status) {
        for (SystemMessage message : SystemMessages.query(null)) {
            if (message.getMessageId() == messageId) {
                message.setStatus(status);
            }
        }
    }

    @Override
    public void clearSystemMessages() {
        remove(message -> true);
    }

    @Override
    public void deleteSystemMessage(long messageId) {
        remove(message -> message.getMessageId() == messageId);
    }

    @Override
    public void clearSystemMessagesByType(List<SystemMessageType> types) {
        remove(message -> types.contains(message.getType()));
    }

    @Override
    public int querySystemMessageUnreadCountBlock() {
        return SystemMessages.unread(null);
    }

    @Override
    public int querySystemMessageUnreadCountByType(List<SystemMessageType> types) {
        return SystemMessages.unread(types);
    }

    @Override
    public void resetSystemMessageUnreadCount() {
        read(message -> true);
    }

    @Override
    public void setSystemMessageRead(long messageId) {
        read(message -> message.getMessageId() == messageId);
    }

    @Override
    public void resetSystemMessageUnreadCountByType(List<SystemMessageType> types) {
        read(message -> types.contains(message.getType()));
    }

    private static void remove(Predicate<SystemMessage> which) {
        SystemMessages.change(() -> SystemMessages.list(Sdk.account).removeIf(which));
    }

    private static void read(Predicate<SystemMessage> which) {
        SystemMessages.change(() -> {
            for (SystemMessage message : SystemMessages.query(null)) {
                if (which.test(message)) {
                    message.setUnread(false);
                }
            }
        });
    }
}
