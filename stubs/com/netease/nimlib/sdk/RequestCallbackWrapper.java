// Stand-in for the NIM SDK's one-method request callback (see README).
package com.netease.nimlib.sdk;

public abstract class RequestCallbackWrapper<T> implements RequestCallback<T> {
    public static final int SUCCESS = 200;

    public abstract void onResult(int code, T result, Throwable exception);

    @Override
    public void onSuccess(T param) {
        onResult(SUCCESS, param, null);
    }

    @Override
    public void onFailed(int code) {
        onResult(code, null, null);
    }

    /**
     * Passes -1, where the SDK's own wrapper passes ResponseCode.RES_EXCEPTION.
     */
    @Override
    public void onException(Throwable exception) {
        onResult(-1, null, exception);
    }
}
