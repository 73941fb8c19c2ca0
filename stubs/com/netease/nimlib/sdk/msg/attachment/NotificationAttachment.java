// Stand-in for the NIM SDK's notification attachment (see README).
package com.netease.nimlib.sdk.msg.attachment;

import com.netease.nimlib.sdk.msg.constant.NotificationType;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationAttachment implements MsgAttachment {
    private NotificationType type;

    public NotificationType getType() {
        return type;
    }

    public void setType(NotificationType type) {
        this.type = type;
    }

    @Override
    public String toJson(boolean send) {
        try {
            return new JSONObject().put("id", type == null ? null : type.getValue()).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
