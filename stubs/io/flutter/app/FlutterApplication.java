// Stand-in for Flutter's Android embedding (io.flutter.app.FlutterApplication), which no package
// registry reachable here serves. Holds only what the plugin and its tests use.
package io.flutter.app;

import android.app.Activity;
import android.app.Application;

/** The host's Application: it keeps the current activity. */
public class FlutterApplication extends Application {
    private Activity currentActivity;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(Activity currentActivity) {
        this.currentActivity = currentActivity;
    }
}
