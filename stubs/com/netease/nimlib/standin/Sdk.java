// Part of the NIM SDK stand-in (see README): what this process (one device) holds.
package com.netease.nimlib.standin;

import android.content.Context;

import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.StatusCode;

public final class Sdk {
    public static Context context;
    public static SDKOptions options = new SDKOptions();
    /** The account logged in here, null when none is. */
    public static String account;
    public static StatusCode status = StatusCode.UNLOGIN;
    public static boolean notificationOn;

    private Sdk() {
    }

    /** Changes the online state; the online-state observers see it. */
    public static void setStatus(StatusCode code) {
        status = code;
        Events.emit("AuthServiceObserver.observeOnlineStatus", code);
    }
}
