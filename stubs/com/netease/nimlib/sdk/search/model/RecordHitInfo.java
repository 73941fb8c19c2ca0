// Stand-in for the NIM SDK's position of a search hit in a text (see README).
package com.netease.nimlib.sdk.search.model;

/** start inclusive, end exclusive, as char indexes into the text. */
public class RecordHitInfo {
    public int start;
    public int end;

    public RecordHitInfo(int start, int end) {
        this.start = start;
        this.end = end;
    }
}
