// Part of the NIM SDK stand-in (see README): the push settings.
package com.netease.nimlib.standin;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.mixpush.MixPushService;

import java.util.Arrays;

/**
 * Keeps push switches as account settings; no-disturb times not in 24-hour HH:mm fail with 414.
 */
public class MixPushServiceImpl implements MixPushService {
    private static final String TIME = "([01][0-9]|2[0-3]):[0-5][0-9]";

    @Override
    public InvocationFuture<Void> enable(boolean enable) {
        return Settings.put("pushEnable", enable);
    }

    @Override
    public InvocationFuture<Void> setPushNoDisturbConfig(boolean isOpen, String startTime, String stopTime) {
        if (startTime == null || stopTime == null || !startTime.matches(TIME) || !stopTime.matches(TIME)) {
            return Calls.failed(414);
        }
        return Settings.put("noDisturb", Arrays.asList(isOpen, startTime, stopTime));
    }

    @Override
    public InvocationFuture<Void> setPushShowNoDetail(boolean showNoDetail) {
        return Settings.put("pushShowNoDetail", showNoDetail);
    }
}
