// Stand-in for Flutter's Android embedding (io.flutter.plugin.common.MethodChannel), which no package
// registry reachable here serves. Holds only what the plugin and its tests use.
package io.flutter.plugin.common;

/** A named channel over a BinaryMessenger, the platform side's end. */
public class MethodChannel {
    private final BinaryMessenger messenger;
    private final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        if (messenger == null || name == null) {
            throw new IllegalArgumentException("messenger and name are required");
        }
        this.messenger = messenger;
        this.name = name;
    }

    /** Registers the handler for calls that the Dart side sends on this channel's name. */
    public void setMethodCallHandler(MethodCallHandler handler) {
        messenger.setMethodCallHandler(name, handler);
    }

    /** Hands a call to the Dart side; no reply comes back. */
    public void invokeMethod(String method, Object arguments) {
        messenger.invokeMethod(name, new MethodCall(method, arguments));
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }
}
