// Part of the NIM SDK stand-in (see README): full-text search over the text of the messages stored
// for the account logged in here (MsgStore.local). clearCache marks the messages stored so far as
// cleared; the index is those not cleared, so it grows again only with new messages.
package com.netease.nimlib.standin;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.lucene.LuceneService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.search.model.MsgIndexRecord;
import com.netease.nimlib.sdk.search.model.RecordHitInfo;
import com.netease.nimlib.search.model.NIMIndexRecord;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class LuceneServiceImpl implements LuceneService {
    private static final Map<String, Set<String>> cleared = new HashMap<>();

    /** The indexed messages: with text, not cleared, newest first (then by uuid, descending). */
    private static synchronized List<IMMessage> indexed() {
        List<IMMessage> list = new ArrayList<>();
        if (Sdk.account == null) {
            return list;
        }
        Set<String> gone = cleared.getOrDefault(Sdk.account, Collections.emptySet());
        for (IMMessage m : MsgStore.local(Sdk.account)) {
            if (m.getContent() != null && !m.getContent().isEmpty() && !gone.contains(m.getUuid())) {
                list.add(m);
            }
        }
        list.sort((a, b) -> a.getTime() != b.getTime() ? Long.compare(b.getTime(), a.getTime())
                : b.getUuid().compareTo(a.getUuid()));
        return list;
    }

    /** One record per matching message, of the session when sessionId is given, newest first. */
    private static List<MsgIndexRecord> search(String query, SessionTypeEnum type, String sessionId) {
        List<MsgIndexRecord> records = new ArrayList<>();
        // Matching is a case-insensitive substring search on the raw content, with no tokenizing
        // or analysis as a Lucene index applies, so a query of "ell" hits "Hello" and each
        // overlapping-free occurrence becomes one hit.
        String q = query.toLowerCase(Locale.ROOT);
        for (IMMessage m : indexed()) {
            if (sessionId != null && (m.getSessionType() != type || !sessionId.equals(m.getSessionId()))) {
                continue;
            }
            List<RecordHitInfo> hits = new ArrayList<>();
            String text = m.getContent().toLowerCase(Locale.ROOT);
            for (int i = text.indexOf(q); i >= 0; i = text.indexOf(q, i + q.length())) {
                hits.add(new RecordHitInfo(i, i + q.length()));
            }
            if (!hits.isEmpty()) {
                NIMIndexRecord record = new NIMIndexRecord();
                record.id = m.getUuid();
                record.type = m.getSessionType().ordinal();
                record.subtype = m.getMsgType().ordinal();
                record.time = m.getTime();
                record.content = m.getContent();
                record.count = 1;
                records.add(new MsgIndexRecord(record, query, ((Message) m).copy(), hits));
            }
        }
        return records;
    }

    private static boolean bad(String query, String sessionId, boolean session) {
        return query == null || query.isEmpty() || session && sessionId == null;
    }

    @Override
    public InvocationFuture<List<MsgIndexRecord>> searchAllSession(String query, int limit) {
        if (Sdk.account == null) {
            return Calls.failed(1000);
        }
        if (bad(query, null, false)) {
            return Calls.failed(414);
        }
        Map<String, MsgIndexRecord> sessions = new LinkedHashMap<>();
        for (MsgIndexRecord r : search(query, null, null)) {
            MsgIndexRecord first = sessions.putIfAbsent(r.getSessionType() + "/" + r.getSessionId(), r);
            if (first != null) {
                first.getRecord().count++;
            }
        }
        List<MsgIndexRecord> records = new ArrayList<>(sessions.values());
        return Calls.success(records.subList(0, Math.max(0, Math.min(limit, records.size()))));
    }

    @Override
    public InvocationFuture<List<MsgIndexRecord>> searchSession(String query, SessionTypeEnum sessionType, String sessionId) {
        return searchSessionPage(query, sessionType, sessionId, 0, Integer.MAX_VALUE);
    }

    /** pageIndex counts from 0. */
    @Override
    public InvocationFuture<List<MsgIndexRecord>> searchSessionPage(String query, SessionTypeEnum sessionType, String sessionId, int pageIndex, int pageSize) {
        if (Sdk.account == null) {
            return Calls.failed(1000);
        }
        if (bad(query, sessionId, true) || pageIndex < 0 || pageSize <= 0) {
            return Calls.failed(414);
        }
        List<MsgIndexRecord> records = search(query, sessionType, sessionId);
        long from = Math.min((long) pageIndex * pageSize, records.size());
        return Calls.success(new ArrayList<>(records.subList((int) from, (int) Math.min(from + pageSize, records.size()))));
    }

    /** The page after the anchor in the newest-first order (by its time and uuid). */
    @Override
    public InvocationFuture<List<MsgIndexRecord>> searchSessionNextPage(String query, SessionTypeEnum sessionType, String sessionId, MsgIndexRecord anchor, int pageSize) {
        if (Sdk.account == null) {
            return Calls.failed(1000);
        }
        if (bad(query, sessionId, true) || anchor == null || pageSize <= 0) {
            return Calls.failed(414);
        }
        NIMIndexRecord a = anchor.getRecord();
        List<MsgIndexRecord> page = new ArrayList<>();
        for (MsgIndexRecord r : search(query, sessionType, sessionId)) {
            boolean after = r.getTime() < a.time
                    || r.getTime() == a.time && a.id != null && r.getRecord().id.compareTo(a.id) < 0;
            if (after && page.size() < pageSize) {
                page.add(r);
            }
        }
        return Calls.success(page);
    }

    @Override
    public int searchSessionMatchCount(String query, SessionTypeEnum sessionType, String sessionId) {
        return bad(query, sessionId, true) ? 0 : search(query, sessionType, sessionId).size();
    }

    @Override
    public int searchSessionPageCount(String query, SessionTypeEnum sessionType, String sessionId, int pageSize) {
        return pageSize <= 0 ? 0 : (searchSessionMatchCount(query, sessionType, sessionId) + pageSize - 1) / pageSize;
    }

    /** The bytes of indexed text (UTF-8). */
    @Override
    public long getCacheSize() {
        // Sums the UTF-8 byte length of the indexed texts rather than measuring index files on
        // disk, as the SDK's cache size does.
        long size = 0;
        for (IMMessage m : indexed()) {
            size += m.getContent().getBytes(StandardCharsets.UTF_8).length;
        }
        return size;
    }

    @Override
    public void clearCache() {
        synchronized (LuceneServiceImpl.class) {
            if (Sdk.account != null) {
                Set<String> gone = cleared.computeIfAbsent(Sdk.account, k -> new HashSet<>());
                for (IMMessage m : MsgStore.local(Sdk.account)) {
                    gone.add(m.getUuid());
                }
            }
        }
    }
}
