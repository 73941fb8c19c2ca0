// Part of the NIM SDK stand-in (see README): sending, routing, receipts and revokes of messages.
package com.netease.nimlib.standin;

import android.util.Pair;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.BroadcastMessage;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MessageReceipt;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.msg.model.RevokeMsgNotification;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class MsgServiceImpl implements MsgService {
    private static final AtomicLong broadcastIds = new AtomicLong();
    /** The session open on this device: its messages raise no unread count and no notice. */
    private static String chattingAccount;
    private static SessionTypeEnum chattingType;

    @Override
    public void registerCustomAttachmentParser(MsgAttachmentParser parser) {
        Attachments.customParser = parser;
    }

    /**
     * The resend flag is not read in this stub, so a message sent again is simply stored again
     * under its uuid; the SDK uses the flag to mark the send as a retry of a message whose earlier
     * send failed.
     */
    @Override
    public InvocationFuture<Void> sendMessage(IMMessage message, boolean resend) {
        if (Sdk.account == null) {
            return Calls.failed(1000);
        }
        if (message.getSessionId() == null) {
            return Calls.failed(414);
        }
        Message m = (Message) message;
        m.setFromAccount(Sdk.account);
        m.setDirect(MsgDirectionEnum.Out);
        boolean uploaded = upload(m);
        m.setStatus(uploaded ? MsgStatusEnum.success : MsgStatusEnum.fail);
        Events.emit("MsgServiceObserve.observeMsgStatus", m);
        if (!uploaded) {
            return Calls.failed(404);
        }
        MsgStore.save(Sdk.account, m, true, false);
        if (m.getSessionType() == SessionTypeEnum.P2P) {
            Message copy = m.copy();
            copy.setDirect(MsgDirectionEnum.In);
            copy.setSessionId(Sdk.account);
            deliver(m.getSessionId(), copy);
        }
        return Calls.success(null);
    }

    @Override
    public void setChattingAccount(String account, SessionTypeEnum sessionType) {
        chattingAccount = account;
        chattingType = sessionType;
        Notices.drop(account, sessionType);
    }

    /**
     * The sessionId argument is not read in this stub: the receipt marks messages of the stored
     * message's sender, whereas the SDK sends the receipt to the session that sessionId names.
     */
    @Override
    public InvocationFuture<Void> sendMessageReceipt(String sessionId, IMMessage message) {
        if (Sdk.account == null) {
            return Calls.failed(1000);
        }
        IMMessage known = message == null ? null : MsgStore.find(message.getUuid());
        if (known == null) {
            return Calls.failed(404);
        }
        // the sender's messages to this account, up to this one, are read
        String sender = known.getFromAccount();
        for (IMMessage sent : MsgStore.cloud(sender)) {
            if (sender.equals(sent.getFromAccount()) && Sdk.account.equals(sent.getSessionId())
                    && sent.getTime() <= known.getTime()) {
                ((Message) sent).setRemoteRead(true);
            }
        }
        if (sender.equals(Sdk.account)) {
            Events.emit("MsgServiceObserve.observeMessageReceipt",
                    Collections.singletonList(new MessageReceipt(Sdk.account, known.getTime())));
        }
        return Calls.success(null);
    }

    @Override
    public InvocationFuture<Void> revokeMessage(IMMessage message) {
        return revokeMessageEx(message, null, null);
    }

    /**
     * The pushPayload argument is not read in this stub, whereas the SDK attaches it to the push
     * of the revoke; customApnsText only reaches the RevokeMsgNotification here.
     */
    @Override
    public InvocationFuture<Void> revokeMessageEx(IMMessage message, String customApnsText, Map<String, Object> pushPayload) {
        if (Sdk.account == null) {
            return Calls.failed(1000);
        }
        Message known = null;
        for (IMMessage m : MsgStore.cloud(Sdk.account)) {
            if (message != null && m.getUuid().equals(message.getUuid())) {
                known = (Message) m;
            }
        }
        if (known == null) {
            return Calls.failed(404);
        }
        if (!Sdk.account.equals(known.getFromAccount())) {
            return Calls.failed(403);
        }
        MsgStore.remove(Sdk.account, known.getUuid());
        if (known.getSessionType() == SessionTypeEnum.P2P) {
            // a message to oneself is held as the received copy
            String receiver = known.getDirect() == MsgDirectionEnum.In ? Sdk.account : known.getSessionId();
            MsgStore.remove(receiver, known.getUuid());
            if (receiver.equals(Sdk.account)) {
                Message revoked = known.copy();
                Events.emit("MsgServiceObserve.observeRevokeMessage",
                        new RevokeMsgNotification(revoked, Sdk.account, customApnsText, 1));
                Notices.show(revoked, true);
            }
        }
        return Calls.success(null);
    }

    @Override
    public InvocationFuture<Void> sendCustomNotification(CustomNotification notification) {
        return SystemMessages.sendCustomNotification(notification);
    }

    /** A message from another account (the cloud's part): stored for the sender, then routed. */
    static void receive(String fromAccount, IMMessage message) {
        Message m = (Message) message;
        m.setFromAccount(fromAccount);
        m.setDirect(MsgDirectionEnum.Out);
        m.setStatus(MsgStatusEnum.success);
        upload(m);
        MsgStore.save(fromAccount, m, true, false);
        Message copy = m.copy();
        copy.setDirect(MsgDirectionEnum.In);
        String receiver = Sdk.account;
        if (m.getSessionType() == SessionTypeEnum.P2P) {
            receiver = m.getSessionId();
            copy.setSessionId(fromAccount);
        }
        if (receiver != null) {
            deliver(receiver, copy);
        }
    }

    static void broadcast(String fromAccount, String content) {
        if (Sdk.account != null) {
            Events.emit("MsgServiceObserve.observeBroadcastMessage",
                    new BroadcastMessage(broadcastIds.incrementAndGet(), fromAccount, System.currentTimeMillis(), content));
        }
    }

    static boolean isChatting(IMMessage m) {
        return m.getSessionId().equals(chattingAccount) && m.getSessionType() == chattingType;
    }

    /** Stores the received copy for the receiver; when that is the account logged in here, it arrives. */
    private static void deliver(String receiver, Message copy) {
        boolean here = receiver.equals(Sdk.account);
        boolean read = here && isChatting(copy);
        copy.setStatus(read ? MsgStatusEnum.read : MsgStatusEnum.unread);
        if (copy.getAttachment() instanceof FileAttachment) {
            ((FileAttachment) copy.getAttachment()).setPath(null);
            copy.setAttachStatus(AttachStatusEnum.def);
            if (here && Sdk.options.preloadAttach) {
                download(copy);
            }
        }
        MsgStore.save(receiver, copy, true, !read);
        if (here) {
            Events.emit("MsgServiceObserve.observeReceiveMessage", new ArrayList<IMMessage>(Collections.singletonList(copy)));
            Notices.show(copy, false);
        }
    }

    /** Stores the message's file and sets its url; false when it has neither a file nor a url. */
    private static boolean upload(Message m) {
        if (m.getAttachment() instanceof FileAttachment) {
            FileAttachment attachment = (FileAttachment) m.getAttachment();
            if (attachment.getPath() != null && new File(attachment.getPath()).isFile()) {
                attachment.setUrl(Files.upload(new File(attachment.getPath()), false));
                m.setAttachStatus(AttachStatusEnum.transferred);
            } else if (attachment.getUrl() == null) {
                m.setAttachStatus(AttachStatusEnum.fail);
                return false;
            }
        }
        return true;
    }

    private static void download(Message m) {
        FileAttachment attachment = (FileAttachment) m.getAttachment();
        String name = m.getUuid() + (attachment.getExtension() == null ? "" : "." + attachment.getExtension());
        File target = new File(Sdk.options.sdkStorageRootPath, "download/" + name);
        target.getParentFile().mkdirs();
        boolean done = attachment.getUrl() != null && Files.download(attachment.getUrl(), target);
        if (done) {
            attachment.setPath(target.getPath());
        }
        m.setAttachStatus(done ? AttachStatusEnum.transferred : AttachStatusEnum.fail);
    }

    // recent contacts, local and server history, search: History

    @Override
    public InvocationFuture<List<RecentContact>> queryRecentContacts() {
        return History.queryRecentContacts();
    }

    @Override
    public InvocationFuture<List<RecentContact>> queryRecentContacts(MsgTypeEnum filterMsgType) {
        return History.queryRecentContacts(filterMsgType);
    }

    @Override
    public int getTotalUnreadCount() {
        return History.getTotalUnreadCount();
    }

    @Override
    public void clearUnreadCount(String account, SessionTypeEnum sessionType) {
        History.clearUnreadCount(account, sessionType);
    }

    @Override
    public void deleteRecentContact2(String account, SessionTypeEnum sessionType) {
        History.deleteRecentContact2(account, sessionType);
    }

    @Override
    public InvocationFuture<Void> deleteRoamingRecentContact(String contactId, SessionTypeEnum sessionType) {
        return History.deleteRoamingRecentContact(contactId, sessionType);
    }

    @Override
    public InvocationFuture<Void> importRecentSessions(List<Pair<String, SessionTypeEnum>> sessions) {
        return History.importRecentSessions(sessions);
    }

    @Override
    public InvocationFuture<List<IMMessage>> queryMessageListEx(IMMessage anchor, QueryDirectionEnum direction, int limit,
                                                                boolean asc) {
        return History.queryMessageListEx(anchor, direction, limit, asc);
    }

    @Override
    public InvocationFuture<List<IMMessage>> queryMessageListExTime(IMMessage anchor, long toTime,
                                                                    QueryDirectionEnum direction, int limit) {
        return History.queryMessageListExTime(anchor, toTime, direction, limit);
    }

    @Override
    public InvocationFuture<List<IMMessage>> queryMessageListByUuid(List<String> uuids) {
        return History.queryMessageListByUuid(uuids);
    }

    @Override
    public List<IMMessage> queryMessageListByUuidBlock(List<String> uuids) {
        return History.queryMessageListByUuidBlock(uuids);
    }

    @Override
    public InvocationFuture<List<IMMessage>> queryMessageListByType(MsgTypeEnum type, IMMessage anchor, int limit) {
        return History.queryMessageListByType(type, anchor, limit);
    }

    @Override
    public void saveMessageToLocal(IMMessage message, boolean notify) {
        History.saveMessageToLocal(message, notify);
    }

    @Override
    public void saveMessageToLocalEx(IMMessage message, boolean notify, long time) {
        History.saveMessageToLocalEx(message, notify, time);
    }

    @Override
    public InvocationFuture<List<IMMessage>> pullMessageHistoryEx(IMMessage anchor, long toTime, int limit,
                                                                  QueryDirectionEnum direction, boolean persist) {
        return History.pullMessageHistoryEx(anchor, toTime, limit, direction, persist);
    }

    @Override
    public InvocationFuture<List<IMMessage>> pullMessageHistory(IMMessage anchor, int limit, boolean persist) {
        return History.pullMessageHistory(anchor, limit, persist);
    }

    @Override
    public InvocationFuture<List<IMMessage>> pullMessageHistoryExType(IMMessage anchor, long toTime, int limit,
                                                                      QueryDirectionEnum direction, MsgTypeEnum[] msgTypes) {
        return History.pullMessageHistoryExType(anchor, toTime, limit, direction, msgTypes);
    }

    @Override
    public void clearServerHistory(String account, SessionTypeEnum sessionType) {
        History.clearServerHistory(account, sessionType);
    }

    @Override
    public void clearServerHistory(String account, SessionTypeEnum sessionType, boolean deleteRoam) {
        History.clearServerHistory(account, sessionType, deleteRoam);
    }

    @Override
    public InvocationFuture<List<IMMessage>> searchMessageHistory(String keyword, List<String> fromAccounts,
                                                                  IMMessage anchor, int limit) {
        return History.searchMessageHistory(keyword, fromAccounts, anchor, limit);
    }

    @Override
    public InvocationFuture<List<IMMessage>> searchAllMessageHistory(String keyword, List<String> fromAccounts, long time,
                                                                     int limit) {
        return History.searchAllMessageHistory(keyword, fromAccounts, time, limit);
    }

    @Override
    public void deleteChattingHistory(IMMessage message) {
        History.deleteChattingHistory(message);
    }

    @Override
    public void clearChattingHistory(String account, SessionTypeEnum sessionType) {
        History.clearChattingHistory(account, sessionType);
    }
}
