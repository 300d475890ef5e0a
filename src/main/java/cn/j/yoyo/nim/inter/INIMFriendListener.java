package cn.j.yoyo.nim.inter;

public interface INIMFriendListener {
    void onReceiveEventChanged(String account , int onlineClientEvent, int onlineState);
}
