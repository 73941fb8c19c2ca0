// Stand-in for the NIM SDK's audio attachment (see README).
package com.netease.nimlib.sdk.msg.attachment;

import org.json.JSONException;
import org.json.JSONObject;

public class AudioAttachment extends FileAttachment {
    private long duration;

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    protected JSONObject json(boolean send) throws JSONException {
        return super.json(send).put("dur", duration);
    }
}
