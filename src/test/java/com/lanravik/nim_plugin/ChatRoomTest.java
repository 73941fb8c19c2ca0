/*
 * Exercises the chat room channel methods against Cloud: entering and leaving rooms, creating and
 * sending every message kind, room info and member roles, the key-value queue, error codes, and
 * history paging. Each test logs in under a fresh account with a nanoTime suffix and creates its
 * own room, so no test sees another's members or messages. Replies are checked as plain maps and
 * lists through small helpers that pull fields out of them. Room notices are read from the last
 * updateChatRoomMessage batch Dart received.
 */
package com.lanravik.nim_plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.netease.nimlib.standin.Cloud;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/** Jobs 19-22: chat room entry, room messages, room info and members, queue. */
public class ChatRoomTest extends PluginTestBase {
    /**
     * Account of the current test, set by login and used as sender, as member and, in some tests,
     * as room creator.
     */
    private String me;

    private String login(String name) {
        // The nanoTime suffix keeps accounts distinct across tests.
        me = name + System.nanoTime();
        assertEquals(0, call("login", args("account", me, "token", "t", "appKey", "key")));
        return me;
    }

    private static String room(String creator) {
        // Room ids get the same suffix. The creator becomes the room's owner, and the permission
        // checks later depend on whether that is the logged-in account.
        String roomId = "room" + System.nanoTime();
        Cloud.createChatRoom(roomId, creator, "Hall");
        return roomId;
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> enter(Map<String, Object> roomData) {
        // Wraps roomData as the single argument enterChatRoomEx takes. The reply is null when
        // entry fails, as unknownRoomNoLoginAndNoPermission shows.
        return (Map<String, Object>) call("enterChatRoomEx", args("roomData", roomData));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Object o) {
        // An unchecked cast only; a reply that is not a map fails the test with
        // ClassCastException.
        return (Map<String, Object>) o;
    }

    @SuppressWarnings("unchecked")
    private static List<Object> field(Object maps, String key) {
        List<Object> values = new ArrayList<>();
        // Expects a list of maps. The result keeps the reply's order, and a map without the key
        // contributes null.
        for (Map<String, Object> m : (List<Map<String, Object>>) maps) {
            values.add(m.get(key));
        }
        return values;
    }

    /** The attachment of the last room notice Dart received. */
    private Map<String, Object> lastNotice() {
        List<Object> batches = events("updateChatRoomMessage");
        List<?> last = (List<?>) batches.get(batches.size() - 1);
        // Takes the last message of the last batch and returns its attachment map. It throws if no
        // batch has arrived yet.
        return map(map(last.get(last.size() - 1)).get("attachment"));
    }

    private static List<Object> pick(Object m, String... keys) {
        List<Object> values = new ArrayList<>();
        for (String key : keys) {
            // Values follow the order of the keys, so each assertion compares them against a list
            // in the same order.
            values.add(map(m).get(key));
        }
        return values;
    }

    private Map<String, Object> mark(String method, String roomId, String account, Object... more) {
        Map<String, Object> a = args(more);
        // The mark methods take roomId and account nested under memberOption, while extra
        // arguments such as isAdd stay at the top level. Each reply is read as the member's map.
        a.put("memberOption", args("roomId", roomId, "account", account));
        return map(call(method, a));
    }

    @Test
    public void enterExitAndKickOut() {
        login("r19");
        String roomId = room("owner");
        Map<String, Object> result = enter(args("roomId", roomId, "nick", "Rae", "avatar", "a.png",
                "extension", args("k", "v"), "notifyExtension", args("n", "x")));
        // The test expects resCode 200 and statusCode 5 for a successful entry; the same status 5
        // also reaches Dart as updateChatRoomOnlineStatus.
        assertEquals(Arrays.asList(roomId, 200, me, 5), pick(result, "roomId", "resCode", "account", "statusCode"));
        // The entered member carries the nick, avatar and extension from roomData, is online and
        // has type 1.
        assertEquals(Arrays.asList("Rae", "a.png", args("k", "v"), true, 1),
                pick(result.get("member"), "nick", "avatar", "extension", "isOnline", "type"));
        assertEquals(args("roomId", roomId, "status", 5), events("updateChatRoomOnlineStatus").get(0));
        // Entering broadcasts a member-in notice whose targets hold only this account and whose
        // extension is the notifyExtension that was passed.
        assertEquals(Arrays.asList(NotificationType.ChatRoomMemberIn.getValue(), Collections.singletonList(me), args("n", "x"), false),
                pick(lastNotice(), "type", "targets", "extension", "muted"));

        call("exitChatRoom", args("roomId", roomId));
        // Independent mode enters as the given account, with its own token and line addresses,
        // apart from the logged-in one.
        enter(args("roomId", roomId, "independentMode", true, "account", "indie", "token", "t",
                "lineAddresses", Collections.singletonList("line:1")));
        Object members = call("fetchRoomMembersByIds", args("roomId", roomId, "accounts", Arrays.asList(me, "indie")));
        // After exitChatRoom the logged-in account is listed offline, while indie, still inside,
        // is online.
        assertEquals(Arrays.asList(false, true), field(members, "isOnline"));

        Cloud.kickChatRoomMember(roomId, "owner", "indie");
        // A kick by the owner reaches Dart with reason 2 and a null extension.
        assertEquals(args("roomId", roomId, "extension", null, "reason", 2), events("updateChatRoomKickOutEvent").get(0));
    }

    @Test
    public void createAndSendMessages() throws Exception {
        login("r20");
        String roomId = room(me);
        File dir = Files.createTempDirectory("room").toFile();
        // Every path-based message below uses this five-byte file, so their attachments are
        // checked for size 5.
        String path = Files.write(new File(dir, "a.txt").toPath(), "hello".getBytes()).toString();
        // Sending before the room has been entered is refused with 1000.
        assertEquals(1000, call("sendChatRoomMessage",
                args("msg", call("createChatRoomTextMessage", args("roomId", roomId, "text", "early")))));
        enter(args("roomId", roomId));

        // Each entry names the create method under "m" and the msgType expected back under "type".
        // The other keys are that method's own arguments, and the loop adds roomId to each.
        List<Map<String, Object>> calls = Arrays.asList(
                args("m", "createChatRoomAudioMessage", "path", path, "duration", 3, "type", 2),
                args("m", "createChatRoomFileMessage", "path", path, "displayName", "a", "nosTokenSceneKey", "s", "type", 5),
                args("m", "createChatRoomImageMessage", "path", path, "displayName", "a", "type", 1),
                args("m", "createChatRoomVideoMessage", "path", path, "duration", 3, "width", 4, "height", 5,
                        "nosTokenSceneKey", "s", "type", 3),
                args("m", "createChatRoomLocationMessage", "lat", 1.5, "lng", 2.5, "address", "here", "type", 4),
                args("m", "createChatRoomTextMessage", "text", "hi", "type", 0),
                args("m", "createTipChatRoomMessage", "type", 8),
                args("m", "createChatRoomCustomMessage", "attachment", args("extension", "{\"a\":1}"), "type", 10),
                args("m", "createEmptyChatRoomMessage", "time", 1000, "type", -1));
        List<String> sent = new ArrayList<>();
        for (Map<String, Object> c : calls) {
            c.put("roomId", roomId);
            Map<String, Object> msg = map(call((String) c.get("m"), c));
            // The method name serves as the assertion message, so a failure names the create call
            // that broke.
            assertEquals((String) c.get("m"), Arrays.asList(c.get("type"), roomId, me),
                    pick(msg, "msgType", "sessionId", "fromAccount"));
            if (c.containsKey("path")) {
                assertEquals(5L, map(msg.get("attachment")).get("size"));
            }
            // Only the entry with "time", the empty message, is created but not sent, which leaves
            // eight messages to send.
            if (!c.containsKey("time")) {
                assertEquals(0, call("sendChatRoomMessage", args("msg", msg)));
                // Inserting at the front keeps sent newest first, which is the order the history
                // reply is expected to have.
                sent.add(0, (String) msg.get("uuid"));
            }
        }
        // With startTime 0 and limit 8 the reply holds exactly the eight messages sent after
        // entering; the refused "early" message is not among them.
        Object history = call("pullChatRoomMessageHistory", args("roomId", roomId, "startTime", 0, "limit", 8));
        assertEquals(sent, field(history, "uuid"));

        // another member's message joins the history and arrives here
        Cloud.enterChatRoom(roomId, "guest", "Gus");
        // The guest enters and sends through Cloud, so the message reaches Dart as an incoming
        // update with msgDirect 1.
        Cloud.sendChatRoomMessage(roomId, "guest", ChatRoomMessageBuilder.createChatRoomTextMessage(roomId, "yo"));
        List<Object> batches = events("updateChatRoomMessage");
        assertEquals(Arrays.asList("yo", "guest", 1), pick(((List<?>) batches.get(batches.size() - 1)).get(0),
                "content", "fromAccount", "msgDirect"));
        // With limit 1, the newest history entry is now the guest's message.
        assertEquals("yo", map(((List<?>) call("pullChatRoomMessageHistory",
                args("roomId", roomId, "startTime", 0, "limit", 1))).get(0)).get("content"));
    }

    @Test
    public void roomInfoAndMembers() throws Exception {
        login("r21");
        String roomId = room(me);
        enter(args("roomId", roomId, "nick", "Me"));
        // As creator this account may change room info, and the change also produces a
        // ChatRoomInfoUpdated notice.
        assertEquals(0, call("updateRoomInfo", args("roomId", roomId,
                "chatRoomUpdateInfo", args("name", "New", "announcement", "Hi"))));
        assertEquals(NotificationType.ChatRoomInfoUpdated.getValue(), lastNotice().get("type"));
        // onlineUserCount is 1 because only this account has entered the room.
        assertEquals(Arrays.asList("New", "Hi", me, 1), pick(call("fetchRoomInfo", args("roomId", roomId)),
                "name", "announcement", "creator", "onlineUserCount"));

        // The test expects type 5 for a manager and type 3 for a normal member.
        assertEquals(5, mark("markChatRoomManager", roomId, "m1").get("type"));
        assertEquals(3, mark("markNormalMember", roomId, "n1").get("type"));
        assertEquals(true, mark("markChatRoomBlackList", roomId, "n1").get("inBlackList"));
        assertEquals(true, mark("markChatRoomMutedList", roomId, "n1").get("isMuted"));
        // isAdd false lifts the mute set by the call just before.
        assertEquals(false, mark("markChatRoomMutedList", roomId, "n1", "isAdd", false).get("isMuted"));
        // The pauses give the following updates later timestamps than the marks before them.
        Thread.sleep(2);
        // A temporary mute takes its duration beside memberOption. The notice carries muteDuration
        // as the long 5000 and names n1 as its only target.
        assertEquals(0, call("markChatRoomTempMute", args("duration", 5000,
                "memberOption", args("roomId", roomId, "account", "n1"))));
        assertEquals(Arrays.asList(NotificationType.ChatRoomMemberTempMuteAdd.getValue(), 5000L, Collections.singletonList("n1")),
                pick(lastNotice(), "type", "muteDuration", "targets"));
        Thread.sleep(2);
        assertEquals(0, call("updateMyRoomRole", args("roomId", roomId, "chatRoomMemberUpdate", args("nick", "Boss"))));

        // Query type 1 returns the accounts me, n1, m1 in that order. This account's nick is Boss
        // after updateMyRoomRole, and n1 is temp-muted for 5000.
        Object fixed = call("fetchRoomMembers", args("roomId", roomId, "memberQueryType", 1, "time", 0, "limit", 10));
        assertEquals(Arrays.asList(me, "n1", "m1"), field(fixed, "account"));
        assertEquals(Arrays.asList("Boss", true, 5000L), Arrays.asList(field(fixed, "nick").get(0),
                field(fixed, "isTempMuted").get(1), field(fixed, "tempMuteDuration").get(1)));

        Cloud.enterChatRoom(roomId, "g1", "Guest");
        // Query type 2 lists only g1, the guest who entered through Cloud; this call passes no
        // limit.
        assertEquals(Collections.singletonList("g1"), field(call("fetchRoomMembers",
                args("roomId", roomId, "memberQueryType", 2, "time", 0)), "account"));
        // The creator may kick, and the kick emits a ChatRoomMemberKicked notice.
        assertEquals(0, call("kickMember", args("roomId", roomId, "account", "g1")));
        assertEquals(NotificationType.ChatRoomMemberKicked.getValue(), lastNotice().get("type"));
    }

    @Test
    public void queue() {
        login("r22");
        String roomId = room(me);
        enter(args("roomId", roomId));
        assertEquals(0, call("updateQueue", args("roomId", roomId, "key", "k1", "value", "v1")));
        // isTransient is passed through; all three updates reply 0.
        assertEquals(0, call("updateQueue", args("roomId", roomId, "key", "k2", "value", "v2", "isTransient", true)));
        assertEquals(0, call("updateQueue", args("roomId", roomId, "key", "k1", "value", "v1b")));
        // Updating the existing key k1 gives a notice with queue type 1 that carries the new
        // value.
        assertEquals(Arrays.asList("k1", 1, "v1b"), pick(lastNotice(), "key", "chatRoomQueueType", "content"));
        assertEquals(args("k1", "v1b", "k2", "v2"), call("pollQueue", args("roomId", roomId)));

        // batchUpdateQueue replies with only k3, while the notice's contentMap holds only k2 with
        // its new value.
        assertEquals(Collections.singletonList("k3"), call("batchUpdateQueue",
                args("roomId", roomId, "queues", args("k2", "v2b", "k3", "v3"))));
        assertEquals(Arrays.asList(NotificationType.ChatRoomQueueBatchChange.getValue(), args("k2", "v2b")), pick(lastNotice(), "type", "contentMap"));
        assertEquals(args("k1", "v1b"), call("pollQueue", args("roomId", roomId, "key", "k1")));
        assertEquals(args("k2", "v2b"), call("pollQueue", args("roomId", roomId)));
        // After dropQueue a keyless poll returns an empty map, and polling a key fails with the
        // error code "403"-style string "404".
        assertEquals(0, call("dropQueue", args("roomId", roomId)));
        assertEquals(args(), call("pollQueue", args("roomId", roomId)));
        // send is used here because the failed reply's error code, a string, has to be read.
        assertEquals("404", send("pollQueue", args("roomId", roomId, "key", "k2")).code);
    }

    @Test
    public void unknownRoomNoLoginAndNoPermission() {
        login("r-err");
        // For a room Cloud never created, entry returns null, and getEnterErrorCode then gives 404
        // for that room id.
        assertNull(call("enterChatRoomEx", args("roomData", args("roomId", "nowhere"))));
        assertEquals(404, call("getEnterErrorCode", args("roomId", "nowhere")));

        String roomId = room("owner");
        enter(args("roomId", roomId));
        // The room belongs to "owner", so this account lacks rights. updateRoomInfo and kickMember
        // reply 403 as a value, while markChatRoomManager fails with the error code "403".
        assertEquals(403, call("updateRoomInfo", args("roomId", roomId, "chatRoomUpdateInfo", args("name", "x"))));
        assertEquals("403", send("markChatRoomManager", args("memberOption", args("roomId", roomId, "account", me))).code);
        assertEquals(403, call("kickMember", args("roomId", roomId, "account", me)));

        // After logout, entering another room fails and the error code recorded for it is 1000.
        send("logout", null);
        String other = room("owner");
        assertNull(call("enterChatRoomEx", args("roomData", args("roomId", other))));
        assertEquals(1000, call("getEnterErrorCode", args("roomId", other)));
    }

    @Test
    public void pullHistoryForms() throws Exception {
        login("r-pull");
        String roomId = room(me);
        enter(args("roomId", roomId));
        for (String text : Arrays.asList("one", "two", "three")) {
            // The pauses give the three messages distinct times, which the anchor-based pulls
            // below depend on.
            Thread.sleep(3);
            Map<String, Object> msg = map(call("createChatRoomTextMessage", args("roomId", roomId, "text", text)));
            assertEquals(0, call("sendChatRoomMessage", args("msg", msg)));
        }
        Object plain = call("pullChatRoomMessageHistory", args("roomId", roomId, "startTime", 0, "limit", 10));
        // The three texts come newest first, followed by a fourth entry that has no content.
        assertEquals(Arrays.asList("three", "two", "one", null), field(plain, "content"));
        // The time of "two" serves as the anchor.
        Object anchor = field(plain, "time").get(1);
        // Direction 1 reads forward from the anchor, including it, oldest first. Direction 0 reads
        // backward, also including it, and stops at limit 2.
        assertEquals(Arrays.asList("two", "three"), pull(roomId, "startTime", anchor, "direction", 1));
        assertEquals(Arrays.asList("two", "one"), pull(roomId, "startTime", anchor, "direction", 0, "limit", 2));
        // msgTypes [0] keeps only text messages, so the entry without content is skipped.
        assertEquals(Arrays.asList("three", "two"), pull(roomId, "limit", 2, "msgTypes", Collections.singletonList(0)));
    }

    /** The contents of the room's history, pulled with the given arguments (from now by default). */
    private List<Object> pull(String roomId, Object... more) {
        // startTime 0 is the default, and keys in more override it. roomId is put last, so it
        // always holds.
        Map<String, Object> a = args("startTime", 0);
        a.putAll(args(more));
        a.put("roomId", roomId);
        return field(call("pullChatRoomMessageHistory", a), "content");
    }

    @Test
    public void emptyMemberListsGetTheirReply() {
        login("r-empty");
        String roomId = room(me);
        enter(args("roomId", roomId));
        // The test expects empty member lists to come back as empty lists rather than with no
        // reply.
        assertEquals(Collections.emptyList(), call("fetchRoomMembers",
                args("roomId", roomId, "memberQueryType", 2, "time", 0, "limit", 10)));
        assertEquals(Collections.emptyList(), call("fetchRoomMembersByIds",
                args("roomId", roomId, "accounts", Collections.singletonList("nobody"))));
    }
}
