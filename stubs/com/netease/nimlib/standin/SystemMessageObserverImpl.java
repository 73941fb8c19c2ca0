// Part of the NIM SDK stand-in (see README): the system message observers.
package com.netease.nimlib.standin;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.SystemMessageObserver;
import com.netease.nimlib.sdk.msg.model.SystemMessage;

/**
 * Passes each observer and its register flag to Events, keyed by the observer method's name.
 */
public class SystemMessageObserverImpl implements SystemMessageObserver {
    @Override
    public void observeReceiveSystemMsg(Observer<SystemMessage> observer, boolean register) {
        Events.observe("SystemMessageObserver.observeReceiveSystemMsg", observer, register);
    }

    @Override
    public void observeUnreadCountChange(Observer<Integer> observer, boolean register) {
        Events.observe("SystemMessageObserver.observeUnreadCountChange", observer, register);
    }
}
