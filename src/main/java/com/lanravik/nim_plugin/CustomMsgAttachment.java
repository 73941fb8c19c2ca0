package com.lanravik.nim_plugin;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/**
 * The attachment of custom messages. Its JSON form is the extension string itself, which
 * CustomAttachParser reads back.
 */
public class CustomMsgAttachment implements MsgAttachment {
    private String extension;

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    @Override
    public String toJson(boolean send) {
        return extension;
    }
}
