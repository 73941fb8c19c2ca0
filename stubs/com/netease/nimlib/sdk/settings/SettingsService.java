// Stand-in for the NIM SDK's settings service (see README).
package com.netease.nimlib.sdk.settings;

import com.netease.nimlib.sdk.InvocationFuture;

public interface SettingsService {
    InvocationFuture<Void> updateMultiportPushConfig(boolean open);

    boolean isMultiportPushOpen();
}
