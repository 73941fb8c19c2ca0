package com.lanravik.nim_plugin;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * The host's part of the plugin, as Flutter would play it, under Robolectric: Android has created
 * NimApplication from the manifest; this registers the plugin over a messenger and then, as the Dart
 * side, logs in, creates a text message to its own account, sends it, and prints what comes back.
 * Run it with: mvn -Pexample test
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {
    private static final String CHANNEL = "nim_plugin";

    @Test
    public void run() {
        final NimApplication app = (NimApplication) RuntimeEnvironment.getApplication();
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final BinaryMessenger messenger = new BinaryMessenger();
        NimPlugin.registerWith(new PluginRegistry.Registrar() {
            @Override public BinaryMessenger messenger() { return messenger; }
            @Override public Context context() { return app; }
            @Override public Activity activity() { return activity; }
        });

        send(messenger, "login", map("account", "example_user", "token", "example_token", "appKey", "example"));
        Object message = send(messenger, "createTextMessage",
                map("sessionId", "example_user", "sessionType", 0, "text", "hello"));
        send(messenger, "sendMessage", map("message", message, "resend", false));

        for (MethodCall call : messenger.received(CHANNEL)) {
            System.out.println("update: " + call.method + " " + call.arguments);
        }
    }

    /** Sends a call as the Dart side, prints the reply and returns its value. */
    private static Object send(BinaryMessenger messenger, final String method, Object arguments) {
        final Object[] value = new Object[1];
        messenger.send(CHANNEL, new MethodCall(method, arguments), new MethodChannel.Result() {
            @Override public void success(Object result) {
                value[0] = result;
                System.out.println("reply: " + method + " success " + result);
            }

            @Override public void error(String code, String message, Object details) {
                System.out.println("reply: " + method + " error " + code + " " + message + " " + details);
            }

            @Override public void notImplemented() {
                System.out.println("reply: " + method + " notImplemented");
            }
        });
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return value[0];
    }

    private static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }
}
