/*
 * Flat message record handed to Unity; the constructor copies its nine arguments into public
 * fields in declaration order, with no checks or conversion.
 */
package cn.j.yoyo.nim;

/**
 * NIM文本消息，传输给Unity的消息实体类
 */
public class UnityTextMessage {
    public String uuid;
    public long timeStamp;
    public String sessionId;
    public int sessionType;
    public int direct;
    public String fromAccount;
    public String textContent;
    public String msgType;
    public String ext;

    /**
     * Several adjacent String parameters share a type, so passing two of them in swapped order
     * still compiles and goes unnoticed.
     */
    public UnityTextMessage(String uuid, long timeStamp, String sessionId, int sessionType, int direct,
                            String fromAccount, String textContent, String msgType, String ext) {
        this.uuid = uuid;
        this.timeStamp = timeStamp;
        this.sessionId = sessionId;
        this.sessionType = sessionType;
        this.direct = direct;
        this.fromAccount = fromAccount;
        this.textContent = textContent;
        this.msgType = msgType;
        this.ext = ext;
    }
}
