// Stand-in for the NIM SDK's push service (see README).
package com.netease.nimlib.sdk.mixpush;

import com.netease.nimlib.sdk.InvocationFuture;

public interface MixPushService {
    InvocationFuture<Void> enable(boolean enable);

    InvocationFuture<Void> setPushNoDisturbConfig(boolean isOpen, String startTime, String stopTime);

    InvocationFuture<Void> setPushShowNoDetail(boolean showNoDetail);
}
