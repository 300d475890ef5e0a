/*
 * Carries a custom attachment as its raw JSON string: the constructor or fromJson stores it, and
 * toJson returns it as is.
 */
package cn.j.yoyo.nim.Utils;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

public class CustomMessageAttachment implements MsgAttachment {

    private String mJsonData;


    public CustomMessageAttachment(String json) {
        mJsonData = json;
    }

    public void fromJson(String json) {
        // A null argument keeps the string already held.
        if (json != null)
            mJsonData = json;
    }

    @Override
    public String toJson(boolean send) {
        return mJsonData;
    }
}
