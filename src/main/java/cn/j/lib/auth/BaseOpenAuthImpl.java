package cn.j.lib.auth;

import cn.j.lib.auth.inner.IOpenAuthListener;

import java.util.Map;

import org.json.JSONException;

/**
 * Base of a login provider. auth starts the login; the result goes to mAuthListener.
 */
public abstract class BaseOpenAuthImpl {

    protected IOpenAuthListener mAuthListener;

    public void setAuthListener(IOpenAuthListener listener) {
        this.mAuthListener = listener;
    }

    public abstract int auth(IOpenAuthListener listener);

    public abstract void onGetOpenAuthInfo(String openId, String accessToken);

    public abstract String parseReqParams(Map<String, String> params) throws JSONException;
}
