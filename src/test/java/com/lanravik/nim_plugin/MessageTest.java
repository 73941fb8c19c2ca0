/*
 * Exercises the plugin's message methods as the Dart side would call them, one behaviour per test,
 * each under its own login. Results are checked three ways: the value a method replies with, the
 * calls the plugin makes back on the channel (read with events and last), and the notifications
 * posted to the shadow NotificationManager. Incoming traffic is injected with Cloud.sendMessage
 * and Cloud.broadcast, which raises the same events and notices a real arrival would. Every test
 * logs in before composing or sending, except errors, which first checks the reply to a send made
 * after logout.
 */
package com.lanravik.nim_plugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.standin.Cloud;

import java.awt.image.BufferedImage;
import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Jobs 6 to 11 and 25: compose, send, receive with its notice, receipts, revoke, broadcast, launch messages. */
public class MessageTest extends PluginTestBase {

    /**
     * Token and app key are fixed values; call asserts a single success reply, but the login's own
     * result code is not checked here.
     */
    private void login(String account) {
        call("login", args("account", account, "token", "t", "appKey", "k"));
    }

    /**
     * Returns every notification posted so far; tests read get(0) as the notice for the session
     * they just used.
     */
    private List<Notification> notices() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** A message from another account to the one logged in here, with push content. */
    private void receive(String from, String to, String text) {
        // The message is addressed to the logged-in account in a P2P session, and its push content
        // "push " + text is what receiveRaisesNotice expects as the notice text and ticker.
        IMMessage message = MessageBuilder.createTextMessage(to, SessionTypeEnum.P2P, text);
        message.setPushContent("push " + text);
        Cloud.sendMessage(from, message);
    }

    /**
     * An event's arguments may be a single map or a list of maps (updateMessageReceipt sends a
     * one-element list), so this takes the newest event and, if it is a list, its first element.
     */
    private static Map<?, ?> last(List<Object> events) {
        Object last = events.get(events.size() - 1);
        return (Map<?, ?>) (last instanceof List ? ((List<?>) last).get(0) : last);
    }

    /**
     * Every flag is true except enableRoaming, so compose can tell a passed config from a default
     * one by reading enableRoaming back as false.
     */
    private static Map<String, Object> config() {
        return args("enableHistory", true, "enableRoaming", false, "enableSelfSync", true, "enablePush", true,
                "enablePushNick", true, "enableUnreadCount", true, "enableRoute", true, "enablePersist", true);
    }

    /**
     * Checks the fields of a composed image message and its file attachment, then that all four
     * argument forms of createCustomMessage keep the attachment's extension.
     */
    @Test
    public void compose() throws Exception {
        login("msg-6");
        File png = File.createTempFile("photo", ".png");
        // A real 30 by 20 PNG is written so the attachment's width, height, size and MD5 can be
        // compared with known values.
        ImageIO.write(new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB), "png", png);
        Map<?, ?> image = (Map<?, ?>) call("createImageMessage", args("sessionId", "msg-6-b", "sessionType", 1, "path", png.getPath()));
        // Expects the given sessionType 1 to be echoed, msgType 1, the logged-in account as sender
        // and msgDirect 0 for a message composed here.
        assertEquals(Arrays.asList("msg-6-b", 1, 1, "msg-6", 0), Arrays.asList(image.get("sessionId"), image.get("sessionType"),
                image.get("msgType"), image.get("fromAccount"), image.get("msgDirect")));
        Map<?, ?> file = (Map<?, ?>) image.get("attachment");
        // The MD5 is compared as 32 lowercase hex digits: signum 1 keeps BigInteger positive, and
        // %032x restores leading zeros that a small value would drop.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(Files.readAllBytes(png.toPath()))));
        assertEquals(Arrays.asList(png.getPath(), png.length(), md5, png.getName(), "png", 30, 20),
                Arrays.asList(file.get("path"), file.get("size"), file.get("md5"), file.get("displayName"),
                        file.get("extension"), file.get("width"), file.get("height")));

        // each of the four builder forms carries the extension
        Map<String, Object> attachment = args("extension", "{\"k\":1}");
        // The four forms are no extras, content with config and nosTokenSceneKey, content with
        // config, and content alone.
        for (Map<String, Object> extra : Arrays.asList(args(), args("content", "c", "config", config(), "nosTokenSceneKey", "s"),
                args("content", "c", "config", config()), args("content", "c"))) {
            // A fresh map on each pass keeps keys from an earlier form out of the next call.
            Map<String, Object> a = args("sessionId", "msg-6-b", "attachment", attachment);
            a.putAll(extra);
            Map<?, ?> custom = (Map<?, ?>) call("createCustomMessage", a);
            assertEquals(attachment, custom.get("attachment"));
            // With no content passed, both sides are null.
            assertEquals(extra.get("content"), custom.get("content"));
            // When a config was passed its enableRoaming must come back false; otherwise the
            // config must be absent or lack that key, both read as null.
            assertEquals(extra.containsKey("config") ? false : null,
                    custom.get("config") == null ? null : ((Map<?, ?>) custom.get("config")).get("enableRoaming"));
        }
    }

    /**
     * Checks that sendMessage replies with a code and reports progress through updateMessageStatus
     * events.
     */
    @Test
    public void sendFollowsStatus() throws Exception {
        login("msg-7");
        Map<?, ?> text = (Map<?, ?>) call("createTextMessage", args("sessionId", "msg-7-b", "text", "hi"));
        assertEquals(0, call("sendMessage", args("message", text)));
        // After a successful send the newest status event carries status 1.
        assertEquals(1, last(events("updateMessageStatus")).get("status"));

        File f = File.createTempFile("doc", ".txt");
        Files.write(f.toPath(), "contents".getBytes());
        Map<?, ?> file = (Map<?, ?>) call("createFileMessage", args("sessionId", "msg-7-b", "path", f.getPath()));
        // Setting resend on a message never sent before still gives 0.
        assertEquals(0, call("sendMessage", args("message", file, "resend", true)));
        Map<?, ?> sent = last(events("updateMessageStatus"));
        assertEquals(file.get("uuid"), sent.get("uuid"));
        // The status event for the file message must carry the url set by the upload.
        assertNotNull(((Map<?, ?>) sent.get("attachment")).get("url"));

        // a file that is not there can't be uploaded, so the send fails
        Map<?, ?> missing = (Map<?, ?>) call("createFileMessage", args("sessionId", "msg-7-b", "path", f.getPath() + ".gone"));
        // A failed send is still a success reply whose value is 404, so call's single-success
        // check holds; the status event then reports 2 for that uuid.
        assertEquals(404, call("sendMessage", args("message", missing)));
        assertEquals(Arrays.asList(missing.get("uuid"), 2), Arrays.asList(last(events("updateMessageStatus")).get("uuid"),
                last(events("updateMessageStatus")).get("status")));
    }

    /**
     * Checks what Dart receives for text, custom and audio messages, and the notice a received
     * text raises.
     */
    @Test
    public void receiveRaisesNotice() throws Exception {
        login("msg-8");
        receive("msg-8-a", "msg-8", "hello");
        Map<?, ?> got = last(events("updateReceiverMessage"));
        // For a received P2P message the session id is the sender's account and msgDirect is 1.
        assertEquals(Arrays.asList("msg-8-a", "msg-8-a", 1, "hello"),
                Arrays.asList(got.get("fromAccount"), got.get("sessionId"), got.get("msgDirect"), got.get("content")));
        Notification notice = notices().get(0);
        // The title is the app name, while text and ticker come from the message's push content.
        assertEquals(app.getString(R.string.app_name), notice.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("push hello", notice.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("push hello", notice.tickerText.toString());
        // LED colour and the raw "msg" sound come from the application's notification config.
        assertEquals(Color.GREEN, notice.ledARGB);
        assertEquals("android.resource://" + app.getPackageName() + "/raw/msg", String.valueOf(notice.sound));

        // a custom attachment comes back through the registered parser
        CustomMsgAttachment custom = new CustomMsgAttachment();
        custom.setExtension("{\"card\":7}");
        Cloud.sendMessage("msg-8-a", MessageBuilder.createCustomMessage("msg-8", SessionTypeEnum.P2P, custom));
        // Dart gets the custom attachment as a map holding only its extension string.
        assertEquals(Collections.singletonMap("extension", "{\"card\":7}"), last(events("updateReceiverMessage")).get("attachment"));

        // preloadAttach: the file is downloaded under the storage root at once
        File f = File.createTempFile("song", ".mp3");
        Files.write(f.toPath(), "la la".getBytes());
        // The audio message points at a local file with a duration of 3.
        Cloud.sendMessage("msg-8-a", MessageBuilder.createAudioMessage("msg-8", SessionTypeEnum.P2P, f, 3));
        String path = (String) ((Map<?, ?>) last(events("updateReceiverMessage")).get("attachment")).get("path");
        // With preloadAttach on, the file is already copied under the cache dir's "nim" folder
        // when the receive event is read, and its bytes match the original.
        assertTrue(path, path.startsWith(NimApplication.getAppCacheDir(app) + "/nim/"));
        assertArrayEquals("la la".getBytes(), Files.readAllBytes(new File(path).toPath()));
    }

    /**
     * Four received messages that must raise no notice: notifications off, the sender is the
     * chatting account, that account's notify is off, and its team is muted with notifyType 2.
     */
    @Test
    public void suppressedNotices() {
        login("msg-q");
        assertNull(call("toggleNotification", args("on", false)));
        receive("msg-q-1", "msg-q", "off");
        call("toggleNotification", args("on", true));
        call("setChattingAccount", args("account", "msg-q-2", "sessionType", 0));
        receive("msg-q-2", "msg-q", "chatting");
        assertEquals(0, call("setMessageNotify", args("account", "msg-q-3", "notify", false)));
        receive("msg-q-3", "msg-q", "muted");
        assertEquals(0, call("muteTeam", args("teamId", "msg-q-team", "notifyType", 2)));
        Cloud.sendMessage("msg-q-4", MessageBuilder.createTextMessage("msg-q-team", SessionTypeEnum.Team, "team"));
        // All four still reach Dart as updateReceiverMessage events; only the notice is held back.
        assertEquals(4, events("updateReceiverMessage").size());
        assertEquals(0, notices().size());

        // A fifth sender none of the rules cover does get a notice, so the zero above was not
        // because notices never post.
        receive("msg-q-5", "msg-q", "shown");
        assertEquals(1, notices().size());
    }

    /**
     * The message is sent to the logged-in account itself, so the same login receives it and then
     * gets the receipt.
     */
    @Test
    public void receiptReachesSender() {
        login("msg-9");
        Map<?, ?> text = (Map<?, ?>) call("createTextMessage", args("sessionId", "msg-9", "text", "to me"));
        call("sendMessage", args("message", text));
        Map<?, ?> got = last(events("updateReceiverMessage"));
        assertEquals(0, call("sendMessageReceipt", args("sessionId", "msg-9", "message", got)));
        // The receipt event is a one-element list holding the session id and the received
        // message's time.
        assertEquals(Collections.singletonList(args("sessionId", "msg-9", "time", got.get("time"))),
                events("updateMessageReceipt").get(0));
    }

    /**
     * Revokes twice, without and with customApnsText, then once with no push content, checking the
     * revoke event, the local store and the notice.
     */
    @Test
    public void revoke() {
        login("msg-10");
        for (Map<String, Object> extra : Arrays.asList(args(), args("customApnsText", "gone"))) {
            Map<String, Object> text = args();
            // Copied into a mutable map so pushContent can be added; in the first pass the text
            // becomes "tip null" by string concatenation.
            text.putAll((Map<String, Object>) call("createTextMessage", args("sessionId", "msg-10", "text", "oops")));
            text.put("pushContent", "tip " + extra.get("customApnsText"));
            call("sendMessage", args("message", text));
            Map<String, Object> a = args("message", text);
            a.putAll(extra);
            assertEquals(0, call("revokeMessage", a));
            Map<?, ?> revoked = (Map<?, ?>) last(events("updateRevokeMessage"));
            // The revoke event names the original uuid, the logged-in account as reviser and
            // customApnsText as customInfo, or null when none was passed.
            assertEquals(Arrays.asList(text.get("uuid"), "msg-10", extra.get("customApnsText")), Arrays.asList(
                    ((Map<?, ?>) revoked.get("message")).get("uuid"), revoked.get("revokeAccount"), revoked.get("customInfo")));
            // After a revoke the message is no longer found by its uuid.
            assertEquals(Collections.emptyList(), call("queryMessageListByUuid", args("uuids", Collections.singletonList(text.get("uuid")))));
            // Since the message was sent to this account, the revoked copy is an incoming one with
            // status 4.
            assertEquals(Arrays.asList(1, 4), Arrays.asList(((Map<?, ?>) revoked.get("message")).get("msgDirect"),
                    ((Map<?, ?>) revoked.get("message")).get("status")));
            // The session's notice now shows the revoked message's push content.
            assertEquals("tip " + extra.get("customApnsText"),
                    notices().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        }
        // without push content the notice tells who revoked, not what
        Map<?, ?> plain = (Map<?, ?>) call("createTextMessage", args("sessionId", "msg-10", "text", "secret"));
        call("sendMessage", args("message", plain));
        call("revokeMessage", args("message", plain));
        // Without push content the notice names the revoking account instead.
        assertEquals("msg-10 revoked a message", notices().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void broadcast() {
        login("msg-11");
        Cloud.broadcast("msg-11-server", "news");
        Map<?, ?> got = last(events("updateBroadcastMessage"));
        assertEquals(Arrays.asList("msg-11-server", "news"), Arrays.asList(got.get("fromAccount"), got.get("content")));
        // Both id and time must arrive as Long.
        assertTrue(got.get("id") instanceof Long && got.get("time") instanceof Long);
    }

    /**
     * Checks that messages behind a clicked notice are handed over once the activity is launched
     * from its intent.
     */
    @Test
    public void launchMessages() {
        login("msg-25");
        // Before any notice is opened the list is empty.
        assertEquals(Collections.emptyList(), call("getNotifyMessages", null));
        receive("msg-25-a", "msg-25", "open me");
        // The intent saved in the notice's PendingIntent is used to launch the activity the plugin
        // is registered with.
        Intent launch = shadowOf(notices().get(0).contentIntent).getSavedIntent();
        register(Robolectric.buildActivity(Activity.class, launch).setup().get());
        List<?> messages = (List<?>) call("getNotifyMessages", null);
        assertEquals("open me", ((Map<?, ?>) messages.get(0)).get("content"));

        // once read, the session's notice no longer carries the earlier messages
        call("clearUnreadCount", args("account", "msg-25-a", "type", 0));
        assertEquals(0, notices().size());
        receive("msg-25-a", "msg-25", "next");
        register(Robolectric.buildActivity(Activity.class, shadowOf(notices().get(0).contentIntent).getSavedIntent()).setup().get());
        messages = (List<?>) call("getNotifyMessages", null);
        // The new notice carries only the message received after the clear.
        assertEquals(1, messages.size());
        assertEquals("next", ((Map<?, ?>) messages.get(0)).get("content"));
    }

    /**
     * Checks error replies: send without login, compose without a session id, revoke of an unknown
     * uuid.
     */
    @Test
    public void errors() {
        call("logout", null);
        Map<?, ?> text = (Map<?, ?>) call("createTextMessage", args("sessionId", "msg-e-b", "text", "early"));
        // Composing works while logged out, but sending then returns 1000.
        assertEquals(1000, call("sendMessage", args("message", text)));

        login("msg-e");
        // Without sessionId both create methods reply null rather than an error.
        assertNull(call("createTextMessage", args("text", "no session")));
        assertNull(call("createCustomMessage", args("attachment", args("extension", "x"))));
        // Revoking a uuid that was never sent returns 404.
        assertEquals(404, call("revokeMessage", args("message", args("uuid", "msg-e-unknown", "sessionId", "msg-e-b", "sessionType", 0))));
    }
}
