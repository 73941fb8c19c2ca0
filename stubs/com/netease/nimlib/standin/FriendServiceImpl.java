// Part of the NIM SDK stand-in (see README): muting a sender's message notices.
package com.netease.nimlib.standin;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.friend.FriendService;

public class FriendServiceImpl implements FriendService {
    @Override
    public InvocationFuture<Void> setMessageNotify(String account, boolean notify) {
        return Settings.put("notify/" + account, notify);
    }
}
