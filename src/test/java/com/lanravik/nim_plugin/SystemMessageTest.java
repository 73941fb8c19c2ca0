/*
 * Exercises the plugin's system-message, custom-notification and push-setting calls through the
 * base class's call, args and events helpers, with Cloud acting as the server side. Each test logs
 * in first, because the calls act for the logged-in account. Cloud then delivers traffic, and
 * events(name) returns, in order, what the plugin emitted under that name. A reply of 0 means
 * success and -1 a missing argument; other codes, such as 414 and 1000, mark rejected calls.
 */
package com.lanravik.nim_plugin;

import static org.junit.Assert.assertEquals;

import com.netease.nimlib.sdk.msg.constant.SystemMessageType;
import com.netease.nimlib.standin.Cloud;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/** Jobs 12, 13 and 14: system messages, custom notifications, push settings. */
public class SystemMessageTest extends PluginTestBase {
    /**
     * Type filters and the "type" field of each message map carry these integer values, not the
     * enum.
     */
    private static final int FRIEND = SystemMessageType.AddFriend.getValue();
    private static final int INVITE = SystemMessageType.TeamInvite.getValue();

    /**
     * 0 is the success reply of login; the token's value plays no part in these checks.
     */
    private void login(String account) {
        assertEquals(0, call("login", args("account", account, "token", "t")));
    }

    private List<?> query(Object... keyValues) {
        return (List<?>) call("querySystemMessages", args(keyValues));
    }

    /**
     * Message ids come back as Long, and are turned into int before being passed back as
     * "messageId" arguments.
     */
    private int id(Object message) {
        return ((Long) ((Map<?, ?>) message).get("messageId")).intValue();
    }

    @Test
    public void systemMessages() {
        login("sys-a");
        Cloud.systemMessage("sys-a", SystemMessageType.AddFriend, "sys-b", "sys-a", "add me");
        Cloud.systemMessage("sys-a", SystemMessageType.TeamInvite, "sys-c", "team-1", "join");
        // This message goes to sys-z, not to the logged-in sys-a, so only two update events and
        // unread counts 1 then 2 follow.
        Cloud.systemMessage("sys-z", SystemMessageType.TeamInvite, "sys-c", "team-1", "not here");
        Map<?, ?> friend = (Map<?, ?>) events("updateSystemMessage").get(0);
        assertEquals(Arrays.asList(FRIEND, "sys-b", "add me", true),
                Arrays.asList(friend.get("type"), friend.get("fromAccount"), friend.get("content"), friend.get("unread")));
        assertEquals(2, events("updateSystemMessage").size());
        assertEquals(Arrays.asList(1, 2), events("updateUnreadCount"));

        assertEquals(2, query().size());
        // Offset 1 with limit 1 yields the friend message, which was stored first, so queries list
        // the newest message first.
        assertEquals(friend.get("messageId"), ((Map<?, ?>) query("offset", 1, "limit", 1).get(0)).get("messageId"));
        assertEquals(1, call("querySystemMessageUnreadCount", args("types", Collections.singletonList(INVITE))));

        assertEquals(0, call("setSystemMessageStatus", args("messageId", id(friend), "status", 1)));
        assertEquals(1, ((Map<?, ?>) query("types", Collections.singletonList(FRIEND)).get(0)).get("status"));
        // Leaving out "status" gives -1 instead of changing anything.
        assertEquals(-1, call("setSystemMessageStatus", args("messageId", id(friend))));

        assertEquals(0, call("setSystemMessageRead", args("messageId", id(friend))));
        assertEquals(1, call("querySystemMessageUnreadCount", args()));
        // With no messageId, every message is marked read, so the unread count falls from 1 to 0.
        assertEquals(0, call("setSystemMessageRead", args()));
        assertEquals(Arrays.asList(1, 2, 1, 0), events("updateUnreadCount"));

        assertEquals(0, call("deleteSystemMessage", args("types", Collections.singletonList(INVITE))));
        assertEquals(1, query().size());
        assertEquals(0, call("deleteSystemMessage", args("messageId", id(friend))));
        assertEquals(0, query().size());

        // A failed query (no login) answers an empty list too.
        call("logout", null);
        assertEquals(0, query().size());
    }

    @Test
    public void customNotifications() {
        login("cn-a");
        // Sending to one's own account loops back as an updateCustomNotification, keeping
        // apnsText; the send to cn-b raises no event here.
        assertEquals(0, call("sendCustomNotification", args("sessionId", "cn-a", "sessionType", 0,
                "content", "ping", "apnsText", "you have a ping")));
        assertEquals(0, call("sendCustomNotification", args("sessionId", "cn-b", "sessionType", 0, "content", "x")));
        List<Object> received = events("updateCustomNotification");
        assertEquals(1, received.size());
        Map<?, ?> n = (Map<?, ?>) received.get(0);
        assertEquals(Arrays.asList("cn-a", 0, "cn-a", "ping", "you have a ping"),
                Arrays.asList(n.get("sessionId"), n.get("sessionType"), n.get("fromAccount"), n.get("content"), n.get("apnsText")));

        // Without sessionType the call answers -1; after logout it answers 1000 instead.
        assertEquals(-1, call("sendCustomNotification", args("sessionId", "cn-a", "content", "x")));
        call("logout", null);
        assertEquals(1000, call("sendCustomNotification", args("sessionId", "cn-a", "sessionType", 0)));
    }

    @Test
    public void pushSettings() {
        login("push-a");
        // Multiport push starts closed and only updateMultiportPushConfig opens it.
        assertEquals(false, call("isMultiportPushOpen", null));
        assertEquals(0, call("updateMultiportPushConfig", args("isOpen", true)));
        assertEquals(true, call("isMultiportPushOpen", null));

        assertEquals(0, call("setPushEnable", args("enable", false)));
        assertEquals(0, call("setPushNoDisturbConfig", args("isOpen", true, "startTime", "22:00", "stopTime", "07:30")));
        // "10pm" is not in the hours:minutes form of "22:00", so the setting is refused with 414.
        assertEquals(414, call("setPushNoDisturbConfig", args("isOpen", true, "startTime", "10pm", "stopTime", "07:30")));
        assertEquals(0, call("setPushShowNoDetail", args("showNoDetail", false)));
    }
}
