/*
 * Drives the plugin's login channel methods and checks both the replies and the update events
 * pushed back to Dart. Each test logs in with its own account name. Its assertions then read the
 * codes carried by events such as updateOnlineStatus, which keep growing across calls within a
 * test, so later checks include earlier entries. Logins from other devices are injected through
 * Cloud, and the plugin's reaction is read from updateOtherLogin and updateKickOther.
 */
package com.lanravik.nim_plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.netease.nimlib.standin.Cloud;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;

/** Jobs 3, 4 and 5: log in and out, the local cache, the account's other devices. */
public class AuthTest extends PluginTestBase {

    /**
     * Logs in with a fixed token and appKey; the tests expect a reply of 0 here before they check
     * status or devices.
     */
    private void login(String account) {
        assertEquals(0, call("login", args("account", account, "token", "t", "appKey", "k")));
    }

    @Test
    public void loginAndLogout() {
        login("auth-a");
        // The test expects login to emit status updates 3, 4 and 5 in that order and sync updates
        // 1 then 2; getOnlineStatus then reports the last status, 5.
        assertEquals(Arrays.asList(3, 4, 5), events("updateOnlineStatus"));
        assertEquals(Arrays.asList(1, 2), events("updateLoginSyncStatus"));
        assertEquals(5, call("getOnlineStatus", null));

        assertNull(call("logout", null));
        // The event list is not reset, so logout shows up as one more entry, 1, after the login
        // sequence.
        assertEquals(Arrays.asList(3, 4, 5, 1), events("updateOnlineStatus"));
        assertEquals(1, call("getOnlineStatus", null));
    }

    @Test
    public void loginFailures() {
        // An empty token gets a reply of 302, while a call with no token key at all gets the
        // string "-1"; neither emits a status update.
        assertEquals(302, call("login", args("account", "auth-f", "token", "")));
        assertEquals("-1", call("login", args("account", "auth-f")));
        assertEquals(0, events("updateOnlineStatus").size());
    }

    @Test
    public void openLocalCache() {
        login("auth-c");
        call("logout", null);
        // The test expects true only for an account that has logged in before; an unknown account
        // or a missing account key gives false.
        assertEquals(true, call("openLocalCache", args("account", "auth-c")));
        assertEquals(false, call("openLocalCache", args("account", "auth-never")));
        assertEquals(false, call("openLocalCache", args()));
    }

    @Test
    public void otherDevicesAreKicked() {
        login("auth-k");
        Cloud.loginOtherDevice("auth-k", "ios", 2, "127.0.0.1", "phone");
        Cloud.loginOtherDevice("auth-k", "windows", 4, "127.0.0.2", "pc");
        Cloud.loginOtherDevice("auth-k-other", "mac", 8, "127.0.0.3", "laptop");
        assertEquals(3, events("updateOtherLogin").size());
        // each event keeps its own device, as Dart holds them
        assertEquals("ios", ((Map<?, ?>) events("updateOtherLogin").get(0)).get("os"));
        Map<?, ?> pc = (Map<?, ?>) events("updateOtherLogin").get(2);
        assertEquals(Arrays.asList("windows", 4, "127.0.0.2", "pc"),
                Arrays.asList(pc.get("os"), pc.get("clientType"), pc.get("clientIp"), pc.get("customTag")));

        // Kicking the phone leaves the pc, which the plugin then keeps as its list.
        call("kickOther", null);
        assertEquals(Arrays.asList(0, 0), events("updateKickOther"));
        // Index 3, because the three earlier device events stay in the list ahead of the new one.
        assertEquals("windows", ((Map<?, ?>) events("updateOtherLogin").get(3)).get("os"));

        // The pc is gone now, so kicking it again is refused.
        call("kickOther", null);
        // The refused kick adds 404 as a third updateKickOther code.
        assertEquals(Arrays.asList(0, 0, 404), events("updateKickOther"));
    }
}
