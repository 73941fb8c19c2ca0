/*
 * Tests full-text search over sent messages, event subscription and publishing, and upload and
 * download through the SDK's storage. Each test logs in as a new account made from a counter and
 * nanoTime, so messages and subscriptions left by other tests never match its queries. Messages
 * are sent one by one with a short sleep so their times differ and newest-first order is fixed.
 * Search replies are lists of maps; cross-session results hold a nested "record" map, while
 * per-session results hold the text, hitInfo and the message itself. The file tests compare the
 * bytes read back with those written.
 */
package com.lanravik.nim_plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/** Jobs 23 (full-text search), 24 (event subscription) and 26 (files on the SDK's storage). */
public class SearchEventFileTest extends PluginTestBase {
    /**
     * Shared by every test in the class; combined with nanoTime it keeps account names from
     * repeating.
     */
    private static int next;

    private String login() {
        String account = "x-" + (++next) + "-" + System.nanoTime();
        // Unlike MessageTest, the login must also return 0.
        assertEquals(0, call("login", args("account", account, "token", "t", "appKey", "k")));
        return account;
    }

    private void sendText(String to, String text) throws InterruptedException {
        Object message = call("createTextMessage", args("sessionId", to, "sessionType", 0, "text", text));
        assertEquals(0, call("sendMessage", args("message", message, "resend", false)));
        // Without the pause two sends could share a time and their order in results would be
        // unsettled.
        Thread.sleep(2); // distinct times, so "newest first" is well defined
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> search(String method, Object... keyValues) {
        // Keys go through args, so an odd number of keyValues throws before the call.
        return (List<Map<String, Object>>) call(method, args(keyValues));
    }

    @SuppressWarnings("unchecked")
    private static Object record(Map<String, Object> r, String key) {
        // Reads a key from the nested "record" map of a cross-session result.
        return ((Map<String, Object>) r.get("record")).get(key);
    }

    @Test
    public void fullTextSearch() throws Exception {
        login();
        sendText("peer", "hello apple");
        sendText("peer", "Apple pie, apple");
        sendText("peer", "banana");
        sendText("peer2", "an apple");

        // Three of the four texts match "apple" regardless of case, across two sessions; peer2's
        // match was sent last, so it comes first.
        List<Map<String, Object>> all = search("searchAllSession", "query", "apple", "limit", 10);
        assertEquals(2, all.size());
        assertEquals("peer2", all.get(0).get("sessionId"));
        assertEquals("peer", all.get(1).get("sessionId"));
        // count is matching messages per session, 2 for peer, not occurrences, which number 3.
        assertEquals(2, record(all.get(1), "count"));

        List<Map<String, Object>> peer = search("searchSession", "query", "apple", "sessionType", 0, "sessionId", "peer");
        assertEquals(Arrays.asList("Apple pie, apple", "hello apple"),
                Arrays.asList(peer.get(0).get("text"), peer.get(1).get("text")));
        // "Apple pie, apple" has two hits, one per occurrence regardless of case.
        assertEquals(2, ((List<?>) peer.get(0).get("hitInfo")).size());
        assertEquals("Apple pie, apple", ((Map<?, ?>) peer.get(0).get("message")).get("content"));
        assertEquals(2, call("searchSessionMatchCount", args("query", "apple", "sessionType", 0, "sessionId", "peer")));
        // Two matches at pageSize 1 make two pages.
        assertEquals(2, call("searchSessionPageCount",
                args("query", "apple", "sessionType", 0, "sessionId", "peer", "pageSize", 1)));
        // The cache size expected is the total length of the four texts: 11 + 16 + 6 + 8 = 41.
        assertEquals((long) "hello appleApple pie, applebananaan apple".length(), call("getCacheSize", null));
    }

    @Test
    public void searchPagesAndClearCache() throws Exception {
        login();
        for (String text : new String[] {"kiwi 1", "kiwi 2", "kiwi 3"}) {
            sendText("pal", text);
        }
        // Base query for the paging calls; concat appends pageIndex or anchor, and the
        // searchSession calls pass it as it stands, pageSize included.
        Object[] q = {"query", "kiwi", "sessionType", 0, "sessionId", "pal", "pageSize", 2};

        // Three matches with pageSize 2: page 0 holds kiwi 3 and kiwi 2, newest first, and page 1
        // holds kiwi 1.
        List<Map<String, Object>> first = search("searchSessionPage", concat(q, "pageIndex", 0));
        assertEquals(Arrays.asList("kiwi 3", "kiwi 2"), Arrays.asList(first.get(0).get("text"), first.get(1).get("text")));
        List<Map<String, Object>> second = search("searchSessionPage", concat(q, "pageIndex", 1));
        assertEquals(1, second.size());
        assertEquals("kiwi 1", second.get(0).get("text"));

        // Paging from anchor kiwi 3 leaves the anchor out and gives the next two older, kiwi 2 and
        // kiwi 1; from the oldest the result is empty.
        List<Map<String, Object>> next = search("searchSessionNextPage", concat(q, "anchor", first.get(0)));
        assertEquals(Arrays.asList("kiwi 2", "kiwi 1"), Arrays.asList(next.get(0).get("text"), next.get(1).get("text")));
        assertEquals(Collections.emptyList(), search("searchSessionNextPage", concat(q, "anchor", next.get(1))));

        // Clearing the cache empties the index, so the earlier kiwi messages are no longer found,
        // while a message sent afterwards is indexed again.
        call("clearCache", null);
        assertEquals(0L, call("getCacheSize", null));
        assertEquals(Collections.emptyList(), search("searchSession", q));
        sendText("pal", "kiwi 4");
        List<Map<String, Object>> after = search("searchSession", q);
        assertEquals(1, after.size());
        assertEquals("kiwi 4", after.get(0).get("text"));
    }

    private static Object[] concat(Object[] a, Object... b) {
        // Copies a first, then b after it.
        Object[] all = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, all, a.length, b.length);
        return all;
    }

    /**
     * Subscribes to type 100 events from two publishers, including itself, then publishes one
     * event and expects it back as a change event.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void eventSubscription() {
        String me = login();
        Map<String, Object> request = args("eventType", 100, "expiry", 600, "publishers", Arrays.asList(me, "x-other"));
        // Subscribing replies with an empty list here.
        assertEquals(Collections.emptyList(), call("subscribeEvent", args("request", request)));
        List<Map<String, Object>> subs = (List<Map<String, Object>>) call("querySubscribeEvent",
                args("request", args("eventType", 100)));
        assertEquals(2, subs.size());
        // One subscription per publisher; expiry comes back as a Long.
        assertEquals(600L, subs.get(0).get("expiry"));

        Map<String, Object> event = (Map<String, Object>) call("publishEvent",
                args("event", args("eventType", 100, "eventValue", 7, "expiry", 60)));
        // The published event is filled in with the logged-in account and a positive publish time.
        assertEquals(me, event.get("publisherAccount"));
        assertTrue((Long) event.get("publishTime") > 0);
        List<Object> changed = events("updateEventChanged");
        assertEquals(1, changed.size());
        // Each plugin registration uses a new messenger, so exactly one updateEventChanged call is
        // seen; its argument is a list of events.
        Map<String, Object> got = ((List<Map<String, Object>>) changed.get(0)).get(0);
        assertEquals(7, got.get("eventValue"));
        assertEquals(me, got.get("publisherAccount"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void unsubscribeAndMissingRequestOrEvent() {
        String me = login();
        call("subscribeEvent", args("request", args("eventType", 200, "expiry", 600,
                "publishers", Arrays.asList(me, "x-a", "x-b"))));
        // Unsubscribing replies with the accounts in the request that had no subscription, here
        // only x-nobody.
        assertEquals(Collections.singletonList("x-nobody"), call("unSubscribeEvent",
                args("request", args("eventType", 200, "publishers", Arrays.asList("x-a", "x-nobody")))));
        List<Map<String, Object>> subs = (List<Map<String, Object>>) call("querySubscribeEvent",
                args("request", args("eventType", 200, "publishers", Arrays.asList("x-a", "x-b"))));
        assertEquals(1, subs.size());
        assertEquals("x-b", subs.get(0).get("publisherAccount"));

        // Batch unsubscribe by type removes every publisher for type 200, so a later publish
        // raises no change event.
        assertEquals(0, call("batchUnSubscribeEvent", args("request", args("eventType", 200))));
        assertEquals(Collections.emptyList(), call("querySubscribeEvent", args("request", args("eventType", 200))));
        call("publishEvent", args("event", args("eventType", 200, "eventValue", 1)));
        assertEquals(0, events("updateEventChanged").size());

        for (String method : new String[] {"subscribeEvent", "unSubscribeEvent", "batchUnSubscribeEvent",
                "querySubscribeEvent", "publishEvent"}) {
            // With no request or event, each of the five methods replies with an error whose code
            // is the string "-1".
            Reply reply = send(method, args());
            assertEquals(method, "error", reply.kind);
            assertEquals(method, "-1", reply.code);
        }
    }

    private File write(String name, String content) throws Exception {
        // Written under the app's cache dir as UTF-8.
        File file = new File(app.getCacheDir(), name);
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    @Test
    public void filesOnStorage() throws Exception {
        // nanoTime makes the body differ between runs, so the bytes read back must come from this
        // upload.
        String content = "file body " + System.nanoTime();
        String shortUrl = (String) call("upload", args("file", write("x-up.txt", content).getPath(), "mineType", "text/plain"));
        String origin = (String) call("getOriginUlrFromShortUrl", args("shortUrl", shortUrl));
        assertNotEquals(shortUrl, origin);
        String cdn = (String) call("convertDownloadUrlToCDNUrl", args("url", origin));
        assertNotEquals(origin, cdn);

        // Both the short url and the CDN url must download the same bytes; naming the target by
        // the url's hashCode keeps the two files apart.
        for (String url : new String[] {shortUrl, cdn}) {
            File target = new File(app.getCacheDir(), "x-down/" + url.hashCode());
            assertEquals(0, call("download", args("url", url, "path", target.getPath(),
                    "thumb", args("thumb", 1, "width", 10, "height", 10))));
            assertEquals(content, new String(Files.readAllBytes(target.toPath()), StandardCharsets.UTF_8));
        }
    }

    @Test
    public void uploadForceAndUnknownUrls() throws Exception {
        String path = write("x-same.txt", "same body " + System.nanoTime()).getPath();
        String url = (String) call("upload", args("file", path));
        assertEquals(url, call("upload", args("file", path, "sceneKey", "scene")));
        assertEquals(url, call("upload", args("file", path, "sceneKey", "scene", "enableForceUploadFile", false)));
        // Re-uploading the same path returns the same url with or without sceneKey and with force
        // off; forcing gives a new url.
        assertNotEquals(url, call("upload", args("file", path, "sceneKey", "scene", "enableForceUploadFile", true)));

        Reply missing = send("upload", args("file", new File(app.getCacheDir(), "x-none.txt").getPath()));
        assertEquals("error", missing.kind);
        // A missing file gives an error reply with code "404", unlike download, which returns 404
        // as a success value.
        assertEquals("404", missing.code);

        String unknown = "https://unknown.invalid/x";
        assertEquals(404, call("download", args("url", unknown, "path", new File(app.getCacheDir(), "x-u").getPath())));
        assertEquals("404", send("getOriginUlrFromShortUrl", args("shortUrl", unknown)).code);
        // An unknown url passes through convertDownloadUrlToCDNUrl unchanged.
        assertEquals(unknown, call("convertDownloadUrlToCDNUrl", args("url", unknown)));
    }
}
