// Stand-in for Flutter's Android embedding (io.flutter.plugin.common.BinaryMessenger), which no package
// registry reachable here serves. Here it is a concrete pipe between the platform side and the Dart side
// (the example or a test), without codecs: values pass as they are.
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

    /** Records a call of the platform side for the Dart side, in order. */
    public synchronized void invokeMethod(String channel, MethodCall call) {
        sent.computeIfAbsent(channel, k -> new ArrayList<>()).add(call);
    }

    // Dart side.

    /** Runs the channel's handler with the call; notImplemented when the channel has none. */
    public void send(String channel, MethodCall call, MethodChannel.Result reply) {
        MethodChannel.MethodCallHandler handler;
        synchronized (this) {
            handler = handlers.get(channel);
        }
        if (handler == null) {
            reply.notImplemented();
        } else {
            handler.onMethodCall(call, reply);
        }
    }

    /** Every call the platform side invoked on the channel so far, in order. */
    public synchronized List<MethodCall> received(String channel) {
        List<MethodCall> calls = sent.get(channel);
        return calls == null ? new ArrayList<>() : new ArrayList<>(calls);
    }
}
