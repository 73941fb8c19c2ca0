// Stand-in for the NIM SDK's entry point: the real SDK and its cloud can't be had here (see README).
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.standin.Sdk;

import java.util.HashMap;
import java.util.Map;

public class NIMClient {

    private static final Map<Class<?>, Object> services = new HashMap<>();

    /**
     * The LoginInfo argument is ignored here, unlike the real SDK, where a non-null one starts an
     * automatic login.
     */
    public static void init(Context context, LoginInfo info, SDKOptions options) {
        Sdk.context = context;
        Sdk.options = options == null ? new SDKOptions() : options;
        Sdk.notificationOn = Sdk.options.statusBarNotificationConfig != null;
    }

    /** One instance per service: the stand-in's class com.netease.nimlib.standin.{Name}Impl. */
    @SuppressWarnings("unchecked")
    public static synchronized <T> T getService(Class<T> clazz) {
        Object service = services.get(clazz);
        if (service == null) {
            try {
                service = Class.forName("com.netease.nimlib.standin." + clazz.getSimpleName() + "Impl")
                        .getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("no service " + clazz.getName(), e);
            }
            services.put(clazz, service);
        }
        return (T) service;
    }

    public static StatusCode getStatus() {
        return Sdk.status;
    }

    public static void toggleNotification(boolean on) {
        Sdk.notificationOn = on;
    }
}
