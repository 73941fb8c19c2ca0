// Part of the NIM SDK stand-in (see README): the multi-device push setting.
package com.netease.nimlib.standin;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.settings.SettingsService;

public class SettingsServiceImpl implements SettingsService {
    @Override
    public InvocationFuture<Void> updateMultiportPushConfig(boolean open) {
        return Settings.put("multiportPush", open);
    }

    @Override
    public boolean isMultiportPushOpen() {
        return (Boolean) Settings.get("multiportPush", false);
    }
}
