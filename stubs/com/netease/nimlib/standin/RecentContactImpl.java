// Part of the NIM SDK stand-in (see README): an account's recent contact; the message fields are
// those of the session's latest message (none for an imported session without messages).
package com.netease.nimlib.standin;

import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.Map;

final class RecentContactImpl implements RecentContact {
    final String contactId;
    final SessionTypeEnum sessionType;
    IMMessage latest;
    int unread;
    long time;

    RecentContactImpl(String contactId, SessionTypeEnum sessionType, IMMessage latest, int unread, long time) {
        this.contactId = contactId;
        this.sessionType = sessionType;
        this.latest = latest;
        this.unread = unread;
        this.time = time;
    }

    @Override
    public String getContactId() {
        return contactId;
    }

    @Override
    public SessionTypeEnum getSessionType() {
        return sessionType;
    }

    @Override
    public String getRecentMessageId() {
        return latest == null ? null : latest.getUuid();
    }

    @Override
    public String getContent() {
        return latest == null ? null : latest.getContent();
    }

    @Override
    public String getFromAccount() {
        return latest == null ? null : latest.getFromAccount();
    }

    @Override
    public String getFromNick() {
        return latest == null ? null : latest.getFromNick();
    }

    @Override
    public MsgTypeEnum getMsgType() {
        return latest == null ? null : latest.getMsgType();
    }

    @Override
    public MsgStatusEnum getMsgStatus() {
        return latest == null ? null : latest.getStatus();
    }

    @Override
    public long getTime() {
        return latest == null ? time : latest.getTime();
    }

    @Override
    public int getUnreadCount() {
        return unread;
    }

    /** Tags and extensions are never set through the project, so there are none. */
    @Override
    public long getTag() {
        return 0;
    }

    @Override
    public Map<String, Object> getExtension() {
        return null;
    }
}
