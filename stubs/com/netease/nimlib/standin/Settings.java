// Part of the NIM SDK stand-in (see README): each account's settings, stored in the cloud.
package com.netease.nimlib.standin;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;

import java.util.HashMap;
import java.util.Map;

public final class Settings {
    private static final Map<String, Object> values = new HashMap<>();

    private Settings() {
    }

    /** Stores a setting of the account logged in here (1000 when none is). */
    static InvocationFuture<Void> put(String key, Object value) {
        if (Sdk.account == null) {
            return Calls.failed(1000);
        }
        values.put(Sdk.account + "/" + key, value);
        return Calls.success(null);
    }

    static Object get(String key, Object byDefault) {
        return values.getOrDefault(Sdk.account + "/" + key, byDefault);
    }

    public static boolean isMessageNotify(String fromAccount) {
        return (Boolean) get("notify/" + fromAccount, true);
    }

    public static boolean isTeamMuted(String teamId) {
        return get("team/" + teamId, null) == TeamMessageNotifyTypeEnum.Mute;
    }
}
