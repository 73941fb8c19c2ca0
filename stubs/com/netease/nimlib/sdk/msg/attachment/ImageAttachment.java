// Stand-in for the NIM SDK's image attachment (see README).
package com.netease.nimlib.sdk.msg.attachment;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageAttachment extends FileAttachment {
    private int width;
    private int height;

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
        return super.json(send).put("w", width).put("h", height);
    }
}
