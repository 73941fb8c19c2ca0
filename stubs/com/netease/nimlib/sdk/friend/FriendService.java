// Stand-in for the NIM SDK's friend service (see README).
package com.netease.nimlib.sdk.friend;

import com.netease.nimlib.sdk.InvocationFuture;

public interface FriendService {
    InvocationFuture<Void> setMessageNotify(String account, boolean notify);
}
