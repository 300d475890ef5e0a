/*
 * Lets the NIM SDK rebuild custom attachments by wrapping the raw JSON string unchanged in a
 * CustomMessageAttachment.
 */
package cn.j.yoyo.nim.Utils;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

public class CustomAttachParser implements MsgAttachmentParser {

    @Override
    public MsgAttachment parse(String json) {
        return new CustomMessageAttachment(json);
    }
}
