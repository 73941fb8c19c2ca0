// Stand-in for the NIM SDK's file attachment (see README).
package com.netease.nimlib.sdk.msg.attachment;

import org.json.JSONException;
import org.json.JSONObject;

public class FileAttachment implements MsgAttachment, Cloneable {
    private String path;
    private long size;
    private String md5;
    private String url;
    private String displayName;
    private String extension;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    /** A separate copy, for the receiving side. */
    public FileAttachment copy() {
        try {
            return (FileAttachment) clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /** The fields of the JSON form; subclasses add theirs. */
    protected JSONObject json(boolean send) throws JSONException {
        return new JSONObject().put("path", send ? null : path).put("size", size).put("md5", md5)
                .put("url", url).put("name", displayName).put("ext", extension);
    }

    @Override
    public String toJson(boolean send) {
        try {
            return json(send).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
