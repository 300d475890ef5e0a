/*
 * Plain data holder for one text message body: timestamp, content, invite and system flags, and
 * mentions.
 */
package cn.j.yoyo.nim;

public class TextBodyData {
    public long timeStampMs;
    public String content;
    public boolean isAddFriendMsg; //是否是加好友邀请信息
    public boolean isAccept;   //用户是否接受添加好友消息
    public boolean isSystemMsg;
    public AtUser[] atUserList;
}
