/*
 * Checks recent contacts, local history queries, server history pulls and keyword search through
 * the plugin's channel. Each test logs in as a fresh account. It builds history by sending texts
 * through createTextMessage and sendMessage and by having Cloud deliver messages from other
 * accounts. The message maps returned by create and send are passed back unchanged as anchors.
 * Assertions compare lists of one field taken from each reply, so the order of results is part of
 * what is tested.
 */
package com.lanravik.nim_plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.standin.Cloud;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/** Jobs 15-18: recent contacts, local and server history, message search. */
public class HistoryTest extends PluginTestBase {
    /**
     * Fresh account of the current test. Every contact id is derived from it, so tests share no
     * contacts or history.
     */
    private String me;

    private void login(String name) {
        me = name + System.nanoTime();
        assertEquals(0, call("login", args("account", me, "token", "t", "appKey", "key")));
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> create(String method, String to, String text) {
        // Always a P2P session, type 0. The text key is passed even to createTipMessage, which
        // gets null.
        return (Map<String, Object>) call(method, args("sessionId", to, "sessionType", 0, "text", text));
    }

    private Map<String, Object> send(String to, String text) {
        Map<String, Object> m = create("createTextMessage", to, text);
        // resend false marks a first send. The created map is returned unchanged so it can serve
        // as an anchor later.
        assertEquals(0, call("sendMessage", args("message", m, "resend", false)));
        return m;
    }

    private void receive(String from, String text) {
        // Cloud delivers a P2P text from the other account to this one, so it arrives as an
        // incoming message that counts as unread.
        Cloud.sendMessage(from, MessageBuilder.createTextMessage(me, SessionTypeEnum.P2P, text));
    }

    @SuppressWarnings("unchecked")
    private static List<Object> field(Object maps, String key) {
        List<Object> values = new ArrayList<>();
        for (Map<String, Object> map : (List<Map<String, Object>>) maps) {
            values.add(map.get(key));
        }
        return values;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> contact(Object contacts, String id) {
        for (Map<String, Object> c : (List<Map<String, Object>>) contacts) {
            if (id.equals(c.get("contactId"))) {
                return c;
            }
        }
        return null;
    }

    @Test
    public void recentContactsAndUnreadCounts() {
        login("rc");
        String bob = "bob" + me, carol = "carol" + me;
        send(carol, "c1");
        receive(bob, "b1");
        receive(bob, "b2");
        // The first recent-contact update already lists carol, from the outgoing send.
        assertTrue(field(events("updateRecentContact").get(0), "contactId").contains(carol));
        Object contacts = call("queryRecentContacts", args());
        // bob comes first because his messages are newer than the one sent to carol.
        assertEquals(Arrays.asList(bob, carol), field(contacts, "contactId"));
        assertEquals("b2", contact(contacts, bob).get("content"));
        // Only the two received messages count as unread, not the outgoing one to carol.
        assertEquals(2, contact(contacts, bob).get("unreadCount"));
        assertEquals(MsgStatusEnum.success.getValue(), contact(contacts, carol).get("msgStatus"));
        assertEquals(2, call("getTotalUnreadCount", null));
        // Type 0 selects the P2P session; clearing bob's count takes the total from 2 to 0.
        call("clearUnreadCount", args("account", bob, "type", 0));
        assertEquals(0, call("getTotalUnreadCount", null));
        call("deleteRecentContact", args("account", carol, "type", 0));
        assertEquals(Collections.singletonList(bob), field(call("queryRecentContacts", args()), "contactId"));
        assertEquals(0, call("deleteRoamingRecentContact", args("contactId", bob, "type", 0)));
        // Deleting the same roaming contact twice gives 0 and then 404.
        assertEquals(404, call("deleteRoamingRecentContact", args("contactId", bob, "type", 0)));
        // importRecentSessions takes session ids as keys mapped to session types, here one of type
        // 0 and one of type 1.
        assertEquals(0, call("importRecentSessions", args("dave" + me, 0, "team" + me, 1)));
        contacts = call("queryRecentContacts", args());
        // Three contacts remain: bob plus the two imported ones.
        assertEquals(3, field(contacts, "contactId").size());
        assertEquals(1, contact(contacts, "team" + me).get("sessionType"));
    }

    @Test
    public void recentContactsFilterPassesOverType() {
        login("rf");
        String bob = "bob" + me;
        send(bob, "text");
        call("saveMessageToLocal", args("msg", create("createTipMessage", bob, null), "notify", false));
        // The tip saved locally becomes bob's latest message, msgType 8.
        assertEquals(8, contact(call("queryRecentContacts", args()), bob).get("msgType"));
        // filterMsgType 8 passes over the tip, so the contact reports the earlier text message
        // instead.
        Map<String, Object> filtered = contact(call("queryRecentContacts", args("filterMsgType", 8)), bob);
        assertEquals(0, filtered.get("msgType"));
        assertEquals("text", filtered.get("content"));
    }

    @Test
    public void localHistory() {
        login("lh");
        String bob = "bob" + me, carol = "carol" + me;
        Map<String, Object> a1 = send(bob, "a1"), a2 = send(bob, "a2"), a3 = send(bob, "a3"), c1 = send(carol, "c1");
        // Direction 0 returns messages older than the anchor, without the anchor, and asc true
        // puts them oldest first.
        assertEquals(Arrays.asList("a1", "a2"), field(call("queryMessageListEx",
                args("anchor", a3, "direction", 0, "limit", 10, "asc", true)), "content"));
        // Direction 1 returns messages newer than a1, up to and including a3 at toTime.
        assertEquals(Arrays.asList("a2", "a3"), field(call("queryMessageListExTime",
                args("anchor", a1, "direction", 1, "limit", 10, "toTime", a3.get("time"))), "content"));
        // A lookup by uuid spans sessions and returns a2 and c1 in the order they were given.
        assertEquals(Arrays.asList("a2", "c1"), field(call("queryMessageListByUuid",
                args("uuids", Arrays.asList(a2.get("uuid"), c1.get("uuid")))), "content"));
        Map<String, Object> tip = create("createTipMessage", carol, null);
        // notify true pushes the saved tip to Dart as updateReceiverMessage, and the time argument
        // sets its time to 5.
        call("saveMessageToLocal", args("msg", tip, "notify", true, "time", 5L));
        assertEquals(tip.get("uuid"), field(events("updateReceiverMessage").get(0), "uuid").get(0));
        assertEquals(Collections.singletonList(5L), field(call("queryMessageListByType",
                args("msgTypeEnum", 8, "limit", 10)), "time"));
        // Four text messages exist in total: three to bob and one to carol.
        assertEquals(4, field(call("queryMessageListByType", args("msgTypeEnum", 0, "limit", 10)), "uuid").size());
        call("deleteChattingHistory", args("message", a2));
        assertEquals(Collections.singletonList("a1"), field(call("queryMessageListEx",
                args("anchor", a3, "direction", 0, "limit", 10)), "content"));
        // Clearing bob's session removes a1 but leaves carol's c1.
        call("clearChattingHistory", args("account", bob, "sessionType", 0));
        assertEquals(Collections.singletonList("c1"), field(call("queryMessageListByUuid",
                args("uuids", Arrays.asList(a1.get("uuid"), c1.get("uuid")))), "content"));
    }

    @Test
    public void localHistoryDirectionLimitAndOrder() {
        login("ld");
        String bob = "bob" + me;
        Map<String, Object> a1 = send(bob, "a1");
        send(bob, "a2");
        Map<String, Object> a3 = send(bob, "a3");
        send(bob, "a4");
        send("carol" + me, "c1");
        // Direction 1 with limit 2 and asc false gives the two messages after a1, newest first.
        assertEquals(Arrays.asList("a3", "a2"), field(call("queryMessageListEx",
                args("anchor", a1, "direction", 1, "limit", 2, "asc", false)), "content"));
        assertEquals(Arrays.asList("a2", "a1"), field(call("queryMessageListEx",
                args("anchor", a3, "direction", 0, "limit", 5, "asc", false)), "content"));
        // With limit 1 only a2, the nearest message before a3, comes back.
        assertEquals(Collections.singletonList("a2"), field(call("queryMessageListExTime",
                args("anchor", a3, "direction", 0, "limit", 1, "toTime", 0)), "content"));
        // the anchors Dart passed back (status 0, as created) leave the stored messages sent
        assertEquals(Arrays.asList(1, 1), field(call("queryMessageListByUuid",
                args("uuids", Arrays.asList(a1.get("uuid"), a3.get("uuid")))), "status"));
    }

    private Object pull(Map<String, Object> anchor, boolean persist) {
        // Pulls up to 10 server messages before the anchor; persist decides whether they are also
        // stored locally.
        return call("pullMessageHistory", args("anchor", anchor, "limit", 10, "persist", persist));
    }

    @Test
    public void serverHistory() {
        login("sh");
        String bob = "bob" + me;
        Map<String, Object> a1 = send(bob, "a1");
        send(bob, "a2");
        receive(bob, "b3");
        send("carol" + me, "c1");
        Map<String, Object> last = send(bob, "last");
        // Clearing local history keeps the server copies, which the pulls below still return.
        call("clearChattingHistory", args("account", bob, "sessionType", 0));
        // Direction 1 from a1 gives the next two messages of bob's session, including the received
        // b3 and leaving out carol's.
        assertEquals(Arrays.asList("a2", "b3"), field(call("pullMessageHistoryEx", args("anchor", a1,
                "toTime", 0, "limit", 2, "direction", 1, "persist", false)), "content"));
        // Pulling before last returns a1, a2 and b3, oldest first.
        assertEquals(Arrays.asList("a1", "a2", "b3"), field(pull(last, false), "content"));
        // Direction 0 with limit 2 and msgTypes [0] gives the two nearest text messages before
        // last, in ascending order.
        assertEquals(Arrays.asList("a2", "b3"), field(call("pullMessageHistoryExType", args("anchor", last,
                "toTime", 0, "limit", 2, "direction", 0, "msgTypes", Arrays.asList(0))), "content"));
        call("clearServerHistory", args("account", bob, "sessionType", 0));
        // After clearServerHistory there is nothing left to pull.
        assertEquals(0, field(pull(last, false), "uuid").size());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void serverHistoryPersistTypesExtensionAndRoaming() {
        login("sp");
        String bob = "bob" + me, carol = "carol" + me;
        Map<String, Object> a1 = send(bob, "a1");
        Map<String, Object> tip = create("createTipMessage", bob, null);
        assertEquals(0, call("sendMessage", args("message", tip, "resend", false)));
        Map<String, Object> withExt = create("createTextMessage", bob, "ext");
        // The remote extension mixes a null value, the string "null", a key named SenderMainId and
        // an ordinary value.
        withExt.put("remoteExtension", args("a", null, "b", "null", "SenderMainId", "x", "c", "y"));
        assertEquals(0, call("sendMessage", args("message", withExt, "resend", false)));
        Map<String, Object> last = send(bob, "last");
        send(carol, "c1");
        call("clearChattingHistory", args("account", bob, "sessionType", 0));
        List<Map<String, Object>> pulled = (List<Map<String, Object>>) pull(last, false);
        // Index 2 is withExt, after a1 and the tip. After the round trip the first three values
        // come back as empty strings, while c keeps its value.
        assertEquals(args("a", "", "b", "", "SenderMainId", "", "c", "y"), pulled.get(2).get("remoteExtension"));
        List<Object> a1Only = Collections.singletonList(a1.get("uuid"));
        // A pull with persist false stores nothing locally, so a1 is missing until the pull with
        // persist true saves it.
        assertEquals(0, field(call("queryMessageListByUuid", args("uuids", a1Only)), "uuid").size());
        pull(last, true);
        assertEquals(a1Only, field(call("queryMessageListByUuid", args("uuids", a1Only)), "uuid"));
        // msgTypes [8] limits the pull to the tip.
        assertEquals(Collections.singletonList(tip.get("uuid")), field(call("pullMessageHistoryExType", args("anchor",
                last, "toTime", 0, "limit", 10, "direction", 0, "msgTypes", Arrays.asList(8))), "uuid"));
        // deleteRoam false keeps carol's roaming contact, so deleting it afterwards still replies
        // 0. Bob's clear uses the default and removes his, which gives 404.
        call("clearServerHistory", args("account", carol, "sessionType", 0, "deleteRoam", false));
        assertEquals(0, call("deleteRoamingRecentContact", args("contactId", carol, "type", 0)));
        call("clearServerHistory", args("account", bob, "sessionType", 0));
        assertEquals(404, call("deleteRoamingRecentContact", args("contactId", bob, "type", 0)));
    }

    private Object search(String keyword, List<String> from, Map<String, Object> anchor, int limit) {
        // Returns only the contents of the matches, in reply order.
        return field(call("searchMessageHistory", args("keyword", keyword, "fromAccounts", from,
                "anchor", anchor, "limit", limit)), "content");
    }

    private Object searchAll(String keyword, List<String> from, Object time, int limit) {
        return field(call("searchAllMessageHistory", args("keyword", keyword, "fromAccounts", from,
                "time", time, "limit", limit)), "content");
    }

    @Test
    public void searchMessages() {
        login("se");
        String bob = "bob" + me;
        send(bob, "hello world");
        send(bob, "say hello");
        receive(bob, "hello from bob");
        send("carol" + me, "hello carol");
        Map<String, Object> bye = send(bob, "bye");
        // Searching bob's session returns sent and received matches before the anchor, oldest
        // first; bye has no keyword and is left out.
        assertEquals(Arrays.asList("hello world", "say hello", "hello from bob"), search("hello", null, bye, 10));
        // searchAllMessageHistory spans sessions, so carol's message joins the matches before
        // bye's time.
        assertEquals(Arrays.asList("hello world", "say hello", "hello from bob", "hello carol"),
                searchAll("hello", null, bye.get("time"), 10));
    }

    @Test
    public void searchFromAccountsAnchorAndLimit() {
        login("sa");
        String bob = "bob" + me;
        send(bob, "hello world");
        Map<String, Object> say = send(bob, "say hello");
        receive(bob, "hello from bob");
        send("carol" + me, "hello carol");
        Map<String, Object> bye = send(bob, "bye");
        // fromAccounts restricted to bob keeps only the message he sent.
        assertEquals(Collections.singletonList("hello from bob"), search("hello", Collections.singletonList(bob), bye, 10));
        // Anchored at "say hello", only the older match is found.
        assertEquals(Collections.singletonList("hello world"), search("hello", null, say, 10));
        // Restricted to this account's own messages with limit 2, the two newest matches before
        // bye come back in ascending order.
        assertEquals(Arrays.asList("say hello", "hello carol"),
                searchAll("hello", Collections.singletonList(me), bye.get("time"), 2));
    }
}
