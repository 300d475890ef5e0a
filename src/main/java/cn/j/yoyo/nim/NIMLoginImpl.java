/*
 * Tracks login to the NIM SDK. initNimSDK starts the SDK in the main process only, and an init
 * observer sets sdkInitialized when the SDK reports its result. login starts an abortable request,
 * and its callbacks store or clear the account and token in AppConfigs through onLoginCompleted.
 * The observers attached by registerObservers keep loginStatus and syncStatus in step with
 * online-status and sync events, and pass kick-out, re-login and login-result events to the
 * INIMStatusListener. logout and Release both drop the pending request and clear the credentials,
 * but only Release detaches the observers and resets sdkInitialized.
 */
package cn.j.yoyo.nim;

import android.text.TextUtils;
import android.util.Log;

import cn.j.lib.JcnApplication;
import cn.j.lib.config.AppConfigs;
import cn.j.lib.utils.LogUtil;
import cn.j.yoyo.nim.Utils.CustomAttachParser;
import cn.j.yoyo.nim.inter.INIMStatusListener;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.auth.OnlineClient;
import com.netease.nimlib.sdk.auth.constant.LoginSyncStatus;
import com.netease.nimlib.sdk.lifecycle.SdkLifecycleObserver;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.util.NIMUtil;

import java.util.List;

public class NIMLoginImpl {

    public static String TAG = "NIMLoginImpl";

    //事实状态：是否登录成功，并且检查是否 初始化完成，是否 登录账号密码仍然存在
    public boolean IsInitAndLogin() {
        // loginRequest == null means no login is in flight: login sets it, and each login callback
        // clears it through onLoginCompleted. Example: while a login is pending, this returns
        // false even if credentials are already stored.
        return sdkInitialized && loginRequest == null && !TextUtils.isEmpty(getAccount()) && !TextUtils.isEmpty(getToken());
    }

    //维持status状态，sdkInitialized 与 loginStatus
    private LoginSyncStatus syncStatus = LoginSyncStatus.NO_BEGIN;
    /**
     * Non-null only while a request started by login is pending. onLoginCompleted, logout, Release
     * and the next login clear it.
     */
    private AbortableFuture<LoginInfo> loginRequest;
    /**
     * Locally tracked status, written by the login callbacks and the online-status observer.
     * getLoginStatus does not read it and asks the SDK instead.
     */
    private LoginStatus loginStatus;
    private INIMStatusListener statusListener;

    /**
     * Set only by the init-complete observer in initNimSDK. It stays false in other processes,
     * because initNimSDK returns before registering that observer there.
     */
    private boolean sdkInitialized = false;

    public boolean isSdkInitialized() {
        return sdkInitialized;
    }

    public void setStatusListener(INIMStatusListener listener) {
        statusListener = listener;
    }

    /**
     * 返回， 从网络获取如链接相关的状态
     */
    public LoginStatus getLoginStatus() {
        // Maps the SDK's live status onto the four LoginStatus values. SYNCING and any code not
        // listed fall through to UnLogin.
        StatusCode status = NIMClient.getStatus();
        switch (status) {
            case LOGINING:
            case CONNECTING:
                return LoginStatus.Logging;
            case NET_BROKEN:
            case PWD_ERROR:
            case VER_ERROR:
            case FORBIDDEN:
                return LoginStatus.LoginError;
            case LOGINED:
                return LoginStatus.LoginSuccess;
            case SYNCING:
            case UNLOGIN:
            default:
                return LoginStatus.UnLogin;
        }
    }

    private String getAccount() {
        return AppConfigs.getNimAccount();
    }

    private String getToken() {
        return AppConfigs.getNimToken();
    }

    public void initNimSDK() {
        // Outside the main process the method returns early, so no init observer and no attachment
        // parser are registered there.
        boolean mainProcess = NIMUtil.isMainProcess(JcnApplication.getAppContext()); // 仅仅需要在主进程初始化
        if (mainProcess) {
            NIMClient.initSDK();
        } else {
            return;
        }
        // Registered with true. On a true result the observer detaches itself by passing this with
        // false, so a later initNimSDK call is needed before sdkInitialized can become true again
        // after Release. A null or false result keeps the observer attached and sets the flag
        // false.
        NIMClient.getService(SdkLifecycleObserver.class).observeMainProcessInitCompleteResult(new Observer<Boolean>() {
            @Override
            public void onEvent(Boolean aBoolean) {
                if (NIMKit.enableLog) {
                    Log.i(NIMKit.TAG, "[IM] observeMainProcessInitCompleteResult onEvent:" + aBoolean);
                }
                if (null != aBoolean && aBoolean) {
                    //初始化完了别通知了
                    NIMClient.getService(SdkLifecycleObserver.class).observeMainProcessInitCompleteResult(this, false);
                    sdkInitialized = true;
                } else {
                    sdkInitialized = false;
                }
            }
        }, true);
        //辅助注册
        NIMClient.getService(MsgService.class).registerCustomAttachmentParser(new CustomAttachParser());
    }

    /**
     * true attaches and false detaches the same three field instances, so the false call removes
     * exactly what the true call added. Release relies on this.
     */
    public void registerObservers(boolean register) {
        NIMClient.getService(AuthServiceObserver.class).observeOtherClients(clientsObserver, register);
        NIMClient.getService(AuthServiceObserver.class).observeLoginSyncDataStatus(loginSyncStatusObserver, register);
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(onlineStatusObserver, register);
    }

    //登出的手动操作
    public void logout() {
        // Unlike Release, this keeps the observers attached and leaves sdkInitialized set, so a
        // later login can reuse the initialized SDK.
        NIMClient.getService(AuthService.class).logout();
        loginRequest = null;
        // Clears the stored account and token and sets loginStatus to UnLogin, which makes
        // IsInitAndLogin return false.
        onLoginCompleted(null, null);
        syncStatus = LoginSyncStatus.NO_BEGIN;
    }

    //预备退出的时候，比如关闭进程，注意与logout 区分
    public void Release() {
        // Clears the credentials directly rather than through onLoginCompleted, so loginStatus
        // keeps its last value.
        this.registerObservers(false);
        AppConfigs.setNimAccount(null);
        AppConfigs.setNimToken(null);
        loginRequest = null;
        syncStatus = LoginSyncStatus.NO_BEGIN;
        sdkInitialized = false;
    }

    /**
     * 登录
     */
    public AbortableFuture<LoginInfo> login(String account, String token, final RequestCallback<LoginInfo> callback) {
        // Only one login is tracked at a time. A pending request is aborted before the new one
        // starts.
        if (loginRequest != null) {
            loginRequest.abort();
            loginRequest = null;
        }

        loginStatus = LoginStatus.Logging;

        LoginInfo loginInfo = new LoginInfo(account, token);

        loginRequest = NIMClient.getService(AuthService.class).login(loginInfo);
        loginRequest.setCallback(new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo loginInfo) {
                if (NIMKit.enableLog) {
                    Log.i(NIMKit.TAG, "[IM] Login Success.");
                }
                // Stores the account and token from the SDK's LoginInfo and clears loginRequest
                // before the caller's callback runs. If the SDK is initialized, the callback
                // already sees IsInitAndLogin as true.
                onLoginCompleted(loginInfo.getAccount(), loginInfo.getToken());
                loginStatus = LoginStatus.LoginSuccess;
                if (callback != null) {
                    callback.onSuccess(loginInfo);
                }
            }

            @Override
            public void onFailed(int code) {
                if (NIMKit.enableLog) {
                    Log.i(NIMKit.TAG, "[IM] Login onFailed.");
                }
                // loginStatus is set to LoginError first, but onLoginCompleted(null, null) then
                // overwrites it with UnLogin, so UnLogin is what remains. A failed login also
                // wipes any credentials stored earlier. onException below behaves the same way.
                loginStatus = LoginStatus.LoginError;
                onLoginCompleted(null, null);
                if (callback != null) {
                    // The SDK failure code is not forwarded. Callers always receive 1000.
                    callback.onFailed(1000);
                }
            }

            @Override
            public void onException(Throwable throwable) {
                if (NIMKit.enableLog) {
                    Log.i(NIMKit.TAG, "[IM] Login onException.");
                }
                loginStatus = LoginStatus.LoginError;
                onLoginCompleted(null, null);
                if (callback != null) {
                    callback.onException(throwable);
                }
            }
        });

        // Returned so callers can abort it. The same object stays in loginRequest until a
        // callback, logout, Release or the next login clears it.
        return loginRequest;
    }

    /**
     * Writes both values to AppConfigs as given; getAccount and getToken read them from there. It
     * always clears loginRequest. If either value is null, loginStatus becomes UnLogin; otherwise
     * loginStatus is left unchanged.
     */
    public void onLoginCompleted(String account, String token) {
        //同时为ImAPI配置相关参数
        AppConfigs.setNimAccount(account);
        AppConfigs.setNimToken(token);
        loginRequest = null;
        if (account == null || token == null) {
            loginStatus = LoginStatus.UnLogin;
        }
    }

    public enum LoginStatus {
        UnLogin,
        Logging,
        LoginError,
        LoginSuccess
    }

    /**
     * The checks run in order, so a status for which both wontAutoLoginForever and wontAutoLogin
     * hold is reported as a kick-out, not a re-login. Only the remaining statuses reach the else
     * branch, which just updates loginStatus.
     */
    private Observer<StatusCode> onlineStatusObserver = statusCode -> {
        Log.i(NIMKit.TAG, "[IM] OnlineState:" + statusCode.toString() + " " + statusCode.getDesc());
        String statusStr = statusCode.getDesc();
        if (statusCode.wontAutoLoginForever()) {
            // 账号或密码错误 (可能被封禁),自动登录失败,需要进行重新登录操作
            // 客户端类型 NIMConstants.ClientType.
            int clientType = NIMClient.getService(AuthService.class).getKickedClientType();
            statusListener.onKickOut(statusCode.getValue(), statusStr, clientType);
            loginStatus = LoginStatus.UnLogin;
        } else if (statusCode.wontAutoLogin()) {
            statusListener.onReLogin(statusCode.getValue(), statusStr);
            loginStatus = LoginStatus.UnLogin;
        } else {
            if (statusCode == StatusCode.LOGINED) {
                loginStatus = LoginStatus.LoginSuccess;
                if (statusListener != null) {
                    // Reports 200 when sdkInitialized is true and 415 otherwise, together with the
                    // account and token read from AppConfigs.
                    statusListener.onLoginResult(sdkInitialized ? 200 : 415, new LoginInfo(getAccount(), getToken()));
                }
            } else if (statusCode == StatusCode.UNLOGIN) {
                loginStatus = LoginStatus.UnLogin;
            } else if (statusCode == StatusCode.CONNECTING) {
                loginStatus = LoginStatus.Logging;
            } else {
                // Any status not matched above counts as LoginError.
                loginStatus = LoginStatus.LoginError;
            }
        }
    };

    private Observer<List<OnlineClient>> clientsObserver = onlineClients -> {
        // Only logs each client's type and custom tag. A null or empty list is ignored.
        if (onlineClients == null || onlineClients.size() == 0) {
            return;
        } else {
            for (OnlineClient client : onlineClients) {
                Log.d(TAG, "type : " + client.getClientType() + " , customTag : " + client.getCustomTag());
            }
        }
    };

    private Observer<LoginSyncStatus> loginSyncStatusObserver = new Observer<LoginSyncStatus>() {
        @Override
        public void onEvent(LoginSyncStatus status) {
            // Holds the latest sync phase. On SYNC_COMPLETED it is reset to NO_BEGIN, so after a
            // finished sync it reads the same as before any sync began.
            syncStatus = status;
            if (status == LoginSyncStatus.BEGIN_SYNC) {
                LogUtil.i(TAG, "login sync data begin");
            } else if (status == LoginSyncStatus.SYNC_COMPLETED) {
                LogUtil.i(TAG, "login sync data completed");
                syncStatus = LoginSyncStatus.NO_BEGIN;
            }
        }
    };
}
