/*
 * Carries one notice's data; only the sender name and text have getters, so the other fields are
 * set and then read back only through serialization.
 */
package cn.j.lib.model;

import java.util.List;

/**
 * A notice drawn as a banner image: sender, text and pictures.
 */
public class Notice {

    private long senderId;

    private String senderName;

    private String content;

    /**
     * An int rather than a boolean, so it serializes as a number.
     */
    private int acceptIconShow;

    private List<String> imgs;

    public void setSenderId(long senderId) {
        this.senderId = senderId;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setAcceptIconShow(int acceptIconShow) {
        this.acceptIconShow = acceptIconShow;
    }

    public void setImgs(List<String> imgs) {
        this.imgs = imgs;
    }
}
