// Stand-in for Flutter's Android embedding (io.flutter.plugin.common.BinaryMessenger), which no package
// registry reachable here serves. Here it is a concrete pipe between the platform side and the Dart side
// (the example or a test), without codecs: a call's maps and lists are copied when it is made, as Flutter's
// codec takes them.
package io.flutter.plugin.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
    private final Map<String, List<MethodCall>> sent = new HashMap<>();

    // Platform side.

    /** Registers the handler of a channel; null removes it. */
    public synchronized void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    /** Records a call of the platform side for the Dart side, in order, with its values as they are now. */
    public synchronized void invokeMethod(String channel, MethodCall call) {
        sent.computeIfAbsent(channel, k -> new ArrayList<>()).add(new MethodCall(call.method, copy(call.arguments)));
    }

    private static Object copy(Object value) {
        if (value instanceof Map) {
            Map<Object, Object> map = new HashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                map.put(entry.getKey(), copy(entry.getValue()));
            }
            return map;
        }
        if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object item : (List<?>) value) {
                list.add(copy(item));
            }
            return list;
        }
        return value;
    }

    // Dart side.

    /**
     * Runs the channel's handler with the call; notImplemented when the channel has none, an error reply
     * when the handler throws.
     */
    public void send(String channel, MethodCall call, MethodChannel.Result reply) {
        MethodChannel.MethodCallHandler handler;
        synchronized (this) {
            handler = handlers.get(channel);
        }
        if (handler == null) {
            reply.notImplemented();
        } else {
            try {
                handler.onMethodCall(call, reply);
            } catch (RuntimeException e) {
                reply.error("error", e.getMessage(), null);
            }
        }
    }

    /** Every call the platform side invoked on the channel so far, in order. */
    public synchronized List<MethodCall> received(String channel) {
        List<MethodCall> calls = sent.get(channel);
        return calls == null ? new ArrayList<>() : new ArrayList<>(calls);
    }
}
