package com.lanravik.nim_plugin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's part and the Dart side for the plugin's tests: the application Robolectric created from
 * the manifest, an activity, and the plugin registered over a new messenger. The SDK stand-in's state
 * lives as long as the JVM, so each test uses account names of its own.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PluginTestBase {
    protected static final String CHANNEL = "nim_plugin";

    protected NimApplication app;
    protected Activity activity;
    protected BinaryMessenger messenger;

    @Before
    public void registerPlugin() {
        app = (NimApplication) RuntimeEnvironment.getApplication();
        register(Robolectric.buildActivity(Activity.class).setup().get());
    }

    /** Registers the plugin again, over a new messenger, with the given activity. */
    protected void register(Activity a) {
        final BinaryMessenger m = new BinaryMessenger();
        final Context context = app;
        activity = a;
        messenger = m;
        NimPlugin.registerWith(new PluginRegistry.Registrar() {
            @Override public BinaryMessenger messenger() { return m; }
            @Override public Context context() { return context; }
            @Override public Activity activity() { return a; }
        });
    }

    /** The replies to one call: the first one's kind and value (or error), and how many came. */
    public static final class Reply {
        public String kind;      // "success", "error" or "notImplemented"
        public Object value;     // the success value, or the error's details
        public String code;      // the error code
        public String message;   // the error message
        public int count;

        @Override
        public String toString() {
            return count + " reply: " + kind + " " + ("error".equals(kind) ? code + " " + message + " " : "") + value;
        }
    }

    /** Sends a call on "nim_plugin" as the Dart side would and collects its replies. */
    protected Reply send(String method, Object arguments) {
        final Reply reply = new Reply();
        messenger.send(CHANNEL, new MethodCall(method, arguments), new MethodChannel.Result() {
            @Override public void success(Object result) { add("success", result, null, null); }
            @Override public void error(String code, String message, Object details) { add("error", details, code, message); }
            @Override public void notImplemented() { add("notImplemented", null, null, null); }

            private synchronized void add(String kind, Object value, String code, String message) {
                if (reply.count++ == 0) {
                    reply.kind = kind;
                    reply.value = value;
                    reply.code = code;
                    reply.message = message;
                }
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        return reply;
    }

    /** Sends a call and returns its value, asserting exactly one reply, a success. */
    protected Object call(String method, Object arguments) {
        Reply reply = send(method, arguments);
        assertEquals(method + ": " + reply, 1, reply.count);
        assertEquals(method + ": " + reply, "success", reply.kind);
        return reply.value;
    }

    /** The arguments of every call named name that the plugin invoked on "nim_plugin", in order. */
    protected List<Object> events(String name) {
        List<Object> found = new ArrayList<>();
        for (MethodCall call : messenger.received(CHANNEL)) {
            if (call.method.equals(name)) {
                found.add(call.arguments);
            }
        }
        return found;
    }

    /** A map from key/value pairs: args("account", "a", "token", "t"). */
    protected static Map<String, Object> args(Object... keyValues) {
        if (keyValues.length % 2 != 0) {
            throw new IllegalArgumentException("args takes key/value pairs");
        }
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }
}
