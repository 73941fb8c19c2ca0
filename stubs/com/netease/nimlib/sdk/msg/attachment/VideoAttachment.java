// Stand-in for the NIM SDK's video attachment (see README).
package com.netease.nimlib.sdk.msg.attachment;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoAttachment extends FileAttachment {
    private long duration;
    private int width;
    private int height;

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /** No thumbnails are made: the thumbnail is the stored file itself. */
    public String getThumbUrl() {
        return getUrl();
    }

    @Override
    protected JSONObject json(boolean send) throws JSONException {
        return super.json(send).put("dur", duration).put("w", width).put("h", height);
    }
}
