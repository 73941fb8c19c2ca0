// Stand-in for the NIM SDK's full-text search service (see README).
package com.netease.nimlib.sdk.lucene;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.search.model.MsgIndexRecord;

import java.util.List;

public interface LuceneService {
    /** One record per session (its newest match, with the session's count), newest first. */
    InvocationFuture<List<MsgIndexRecord>> searchAllSession(String query, int limit);

    InvocationFuture<List<MsgIndexRecord>> searchSession(String query, SessionTypeEnum sessionType, String sessionId);

    InvocationFuture<List<MsgIndexRecord>> searchSessionPage(String query, SessionTypeEnum sessionType, String sessionId, int pageIndex, int pageSize);

    InvocationFuture<List<MsgIndexRecord>> searchSessionNextPage(String query, SessionTypeEnum sessionType, String sessionId, MsgIndexRecord anchor, int pageSize);

    int searchSessionMatchCount(String query, SessionTypeEnum sessionType, String sessionId);

    int searchSessionPageCount(String query, SessionTypeEnum sessionType, String sessionId, int pageSize);

    long getCacheSize();

    void clearCache();
}
