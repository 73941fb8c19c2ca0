// Part of the NIM SDK stand-in (see README): the login observers.
package com.netease.nimlib.standin;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.OnlineClient;
import com.netease.nimlib.sdk.auth.constant.LoginSyncStatus;

import java.util.List;

public class AuthServiceObserverImpl implements AuthServiceObserver {
    @Override
    public void observeOtherClients(Observer<List<OnlineClient>> observer, boolean register) {
        Events.observe("AuthServiceObserver.observeOtherClients", observer, register);
    }

    @Override
    public void observeOnlineStatus(Observer<StatusCode> observer, boolean register) {
        Events.observe("AuthServiceObserver.observeOnlineStatus", observer, register);
    }

    @Override
    public void observeLoginSyncDataStatus(Observer<LoginSyncStatus> observer, boolean register) {
        Events.observe("AuthServiceObserver.observeLoginSyncDataStatus", observer, register);
    }
}
