/*
 * Hands each raw attachment JSON string to a new CustomMsgAttachment through setExtension, serving
 * as the SDK's custom attachment parser.
 */
package com.lanravik.nim_plugin;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

public class CustomAttachParser implements MsgAttachmentParser {

    @Override
    public MsgAttachment parse(String json) {
        CustomMsgAttachment attach = new CustomMsgAttachment();
        attach.setExtension(json);
        return attach;
    }
}
