// Part of the NIM SDK stand-in (see README): answered requests; the callback runs when it is set.
package com.netease.nimlib.standin;

import com.netease.nimlib.sdk.InvocationFuture;

public final class Calls {
    private Calls() {
    }

    public static <T> InvocationFuture<T> success(T value) {
        return callback -> callback.onSuccess(value);
    }

    public static <T> InvocationFuture<T> failed(int code) {
        return callback -> callback.onFailed(code);
    }

    public static <T> InvocationFuture<T> exception(Throwable exception) {
        return callback -> callback.onException(exception);
    }
}
