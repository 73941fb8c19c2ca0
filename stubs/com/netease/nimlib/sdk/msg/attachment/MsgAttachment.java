// Stand-in for the NIM SDK's message attachment (see README).
package com.netease.nimlib.sdk.msg.attachment;

import java.io.Serializable;

public interface MsgAttachment extends Serializable {
    /** The attachment's JSON form; with send, without what stays on this device (the local path). */
    String toJson(boolean send);
}
