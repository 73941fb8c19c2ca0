// Stand-in for the NIM SDK's raw full-text index record (see README).
package com.netease.nimlib.search.model;

/** id is the message's uuid, type and subtype the ordinals of its session and message type. */
public class NIMIndexRecord {
    public long type;
    public long subtype;
    public long dataid;
    public String id;
    public long time;
    public String content;
    public int count;
    public Object doc;
}
