// Stand-in for Flutter's Android embedding (io.flutter.plugin.common.MethodCall), which no package
// registry reachable here serves. Holds only what the plugin and its tests use.
package io.flutter.plugin.common;

import java.util.Map;

/** A call on a method channel: a method name and its arguments. */
public final class MethodCall {
    public final String method;
    public final Object arguments;

    public MethodCall(String method, Object arguments) {
        if (method == null) {
            throw new IllegalArgumentException("method is null");
        }
        this.method = method;
        this.arguments = arguments;
    }

    /** The value under key of a Map argument; null when the arguments are not a Map. */
    @SuppressWarnings("unchecked")
    public <T> T argument(String key) {
        if (arguments instanceof Map) {
            return (T) ((Map<?, ?>) arguments).get(key);
        }
        return null;
    }
}
