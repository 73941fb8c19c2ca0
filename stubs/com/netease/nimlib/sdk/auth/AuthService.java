// Stand-in for the NIM SDK's login service (see README).
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.InvocationFuture;

public interface AuthService {
    InvocationFuture<LoginInfo> login(LoginInfo info);

    void logout();

    boolean openLocalCache(String account);

    InvocationFuture<Void> kickOtherClient(OnlineClient client);
}
