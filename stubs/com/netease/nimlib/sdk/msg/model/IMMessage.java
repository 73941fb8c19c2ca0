// Stand-in for the NIM SDK's message (see README).
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.io.Serializable;
import java.util.Map;

/**
 * Declares only part of the SDK's IMMessage. The real interface also has methods such as
 * getServerId and isTheSame, which are absent here.
 */
public interface IMMessage extends Serializable {
    String getUuid();

    String getSessionId();

    SessionTypeEnum getSessionType();

    MsgTypeEnum getMsgType();

    MsgStatusEnum getStatus();

    void setStatus(MsgStatusEnum status);

    MsgDirectionEnum getDirect();

    void setDirect(MsgDirectionEnum direct);

    AttachStatusEnum getAttachStatus();

    void setAttachStatus(AttachStatusEnum attachStatus);

    String getFromAccount();

    void setFromAccount(String fromAccount);

    String getFromNick();

    String getContent();

    void setContent(String content);

    long getTime();

    MsgAttachment getAttachment();

    String getAttachStr();

    CustomMessageConfig getConfig();

    void setConfig(CustomMessageConfig config);

    MemberPushOption getMemberPushOption();

    void setMemberPushOption(MemberPushOption option);

    Map<String, Object> getRemoteExtension();

    void setRemoteExtension(Map<String, Object> extension);

    Map<String, Object> getLocalExtension();

    void setLocalExtension(Map<String, Object> extension);

    String getPushContent();

    void setPushContent(String pushContent);

    Map<String, Object> getPushPayload();

    void setPushPayload(Map<String, Object> payload);

    boolean isRemoteRead();

    boolean needMsgAck();

    void setMsgAck();

    boolean hasSendAck();

    int getTeamMsgAckCount();

    int getTeamMsgUnAckCount();

    int getFromClientType();

    boolean isInBlackList();
}
