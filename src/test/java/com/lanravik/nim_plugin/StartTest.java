/*
 * Checks the SDK options the application set at start and that setDebug turns the plugin's logging
 * on and off.
 */
package com.lanravik.nim_plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.standin.Sdk;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/** Jobs 1 and 2: the start in the host, and the debug log switch. */
public class StartTest extends PluginTestBase {

    @Test
    public void startSetsUpTheSdkAndRegistersThePlugin() throws Exception {
        SDKOptions options = Sdk.options;
        assertSame(app, Sdk.context);
        // Expected root is the canonical external cache path plus "/nim"; the notification config
        // is the application's own object.
        assertEquals(app.getExternalCacheDir().getCanonicalPath() + "/nim", options.sdkStorageRootPath);
        assertTrue(options.preloadAttach);
        assertSame(app.getConfig(), options.statusBarNotificationConfig);
        assertEquals(Color.GREEN, options.statusBarNotificationConfig.ledARGB);
        assertEquals(app.getString(R.string.app_name),
                options.userInfoProvider.getDisplayNameForMessageNotifier("a", "a", SessionTypeEnum.P2P));

        assertEquals(false, call("openLocalCache", args()));
        // An unknown method gets a notImplemented reply, not an error.
        assertEquals("notImplemented", send("noSuchMethod", null).kind);
    }

    @Test
    public void setDebugSwitchesBothLogs() {
        // Refers to a message never created; the send only needs to run far enough to log.
        Object message = args("uuid", "debug-uuid", "sessionId", "debug_peer", "sessionType", 0);

        call("setDebug", false);
        // Cleared after switching off, so only logs from the calls that follow are counted.
        ShadowLog.clear();
        call("openLocalCache", args());
        send("sendMessage", args("message", message, "resend", false));
        assertTrue(ShadowLog.getLogsForTag("NimClientHelper").isEmpty());
        assertTrue(ShadowLog.getLogsForTag("IMMessageUtils").isEmpty());

        call("setDebug", true);
        call("openLocalCache", args());
        send("sendMessage", args("message", message, "resend", false));
        assertFalse(ShadowLog.getLogsForTag("NimClientHelper").isEmpty());
        assertFalse(ShadowLog.getLogsForTag("IMMessageUtils").isEmpty());
    }
}
