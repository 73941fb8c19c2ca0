// Part of the NIM SDK stand-in (see README): login, logout, local cache and the account's other devices.
package com.netease.nimlib.standin;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.auth.OnlineClient;
import com.netease.nimlib.sdk.auth.constant.LoginSyncStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AuthServiceImpl implements AuthService {
    /** Accounts that logged in on this device, so their data is stored here. */
    private static final Set<String> cached = new HashSet<>();
    /** Each account's other logged-in devices. */
    private static final Map<String, List<OnlineClient>> others = new HashMap<>();

    @Override
    public InvocationFuture<LoginInfo> login(LoginInfo info) {
        // Any account with a non-empty token logs in here, and the status changes and sync events
        // below are emitted at once with no server contact, unlike the real SDK, which checks the
        // login with the NIM server and answers later.
        if (info.getToken() == null || info.getToken().isEmpty()) {
            return Calls.failed(302);
        }
        Sdk.setStatus(StatusCode.CONNECTING);
        Sdk.setStatus(StatusCode.LOGINING);
        Sdk.account = info.getAccount();
        cached.add(Sdk.account);
        Sdk.setStatus(StatusCode.LOGINED);
        Events.emit("AuthServiceObserver.observeLoginSyncDataStatus", LoginSyncStatus.BEGIN_SYNC);
        Events.emit("AuthServiceObserver.observeLoginSyncDataStatus", LoginSyncStatus.SYNC_COMPLETED);
        emitOthers();
        return Calls.success(info);
    }

    @Override
    public void logout() {
        Sdk.account = null;
        Sdk.setStatus(StatusCode.UNLOGIN);
    }

    @Override
    public boolean openLocalCache(String account) {
        return cached.contains(account);
    }

    @Override
    public InvocationFuture<Void> kickOtherClient(OnlineClient client) {
        if (Sdk.account == null) {
            return Calls.failed(1000);
        }
        if (!others.getOrDefault(Sdk.account, new ArrayList<>()).remove(client)) {
            return Calls.failed(404);
        }
        emitOthers();
        return Calls.success(null);
    }

    /** Another device logs in to the account; seen here when that account is logged in here. */
    static void loginOtherDevice(String account, String os, int clientType, String clientIp, String customTag) {
        others.computeIfAbsent(account, a -> new ArrayList<>())
                .add(new OnlineClient(os, clientType, System.currentTimeMillis(), clientIp, customTag));
        if (account.equals(Sdk.account)) {
            emitOthers();
        }
    }

    private static void emitOthers() {
        Events.emit("AuthServiceObserver.observeOtherClients",
                new ArrayList<>(others.getOrDefault(Sdk.account, new ArrayList<>())));
    }
}
