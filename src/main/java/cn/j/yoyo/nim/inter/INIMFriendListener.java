/*
 * Callback contract reporting that another account's published event changed value.
 */
package cn.j.yoyo.nim.inter;

public interface INIMFriendListener {
    void onReceiveEventChanged(String publisherAccount , int eventType, int eventValue);
}
