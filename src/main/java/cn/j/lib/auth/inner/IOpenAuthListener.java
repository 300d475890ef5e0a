package cn.j.lib.auth.inner;

/**
 * Login result sink. Success carries code 10 and the account JSON; failure carries 2 (cancelled) or
 * 4 (error), with -1 as the second argument.
 */
public interface IOpenAuthListener {

    void onAuthComplete(int code, String json);

    void onAuthFailure(int code, int extra);
}
