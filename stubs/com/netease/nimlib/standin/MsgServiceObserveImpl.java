// Part of the NIM SDK stand-in (see README): the message observers, kept in Events.
package com.netease.nimlib.standin;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.BroadcastMessage;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MessageReceipt;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.msg.model.RevokeMsgNotification;

import java.util.List;

/**
 * Passes each observer and its register flag to Events under a key named after the method;
 * MsgStore.save emits the recent-contact key and SystemMessages.sendCustomNotification the
 * custom-notification key.
 */
public class MsgServiceObserveImpl implements MsgServiceObserve {
    @Override
    public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
        Events.observe("MsgServiceObserve.observeReceiveMessage", observer, register);
    }

    @Override
    public void observeMsgStatus(Observer<IMMessage> observer, boolean register) {
        Events.observe("MsgServiceObserve.observeMsgStatus", observer, register);
    }

    @Override
    public void observeMessageReceipt(Observer<List<MessageReceipt>> observer, boolean register) {
        Events.observe("MsgServiceObserve.observeMessageReceipt", observer, register);
    }

    @Override
    public void observeRevokeMessage(Observer<RevokeMsgNotification> observer, boolean register) {
        Events.observe("MsgServiceObserve.observeRevokeMessage", observer, register);
    }

    @Override
    public void observeBroadcastMessage(Observer<BroadcastMessage> observer, boolean register) {
        Events.observe("MsgServiceObserve.observeBroadcastMessage", observer, register);
    }

    @Override
    public void observeCustomNotification(Observer<CustomNotification> observer, boolean register) {
        Events.observe("MsgServiceObserve.observeCustomNotification", observer, register);
    }

    @Override
    public void observeRecentContact(Observer<List<RecentContact>> observer, boolean register) {
        Events.observe("MsgServiceObserve.observeRecentContact", observer, register);
    }
}
