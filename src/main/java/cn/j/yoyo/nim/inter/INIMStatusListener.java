/*
 * Callback contract for login results, re-login results and being kicked offline.
 */
package cn.j.yoyo.nim.inter;

import com.netease.nimlib.sdk.auth.LoginInfo;

public interface INIMStatusListener {
    void onLoginResult(int code, LoginInfo loginInfo);
    void onReLogin(int code, String desc);
    void onKickOut(int code,String desc, int clientType);
}
