// Stand-in for Flutter's Android embedding (io.flutter.plugin.common.PluginRegistry), which no package
// registry reachable here serves. Holds only what the plugin and its tests use.
package io.flutter.plugin.common;

import android.app.Activity;
import android.content.Context;

public interface PluginRegistry {

    /** What the host hands a plugin when it registers it. */
    interface Registrar {
        BinaryMessenger messenger();

        Context context();

        Activity activity();
    }
}
