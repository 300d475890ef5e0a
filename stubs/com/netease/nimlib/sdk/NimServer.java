// Stand-in for the NetEase IM cloud service and the SDK's service objects (com.netease.nimlib.sdk), in process.
// One NimServer keeps the accounts, teams, stored messages, offline items and subscriptions, and is also this
// device's client: NIMClient.getService hands it out for every service. A request runs on the main thread after
// the call returns and answers through its RequestCallback as the SDK does (onSuccess, onFailed(code) or
// onException); observers get their events on the main thread. What the app's own server and other devices do
// comes in through the static methods register, createTeam, deviceLogin, deviceLogout and setNetwork.
package com.netease.nimlib.sdk;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.auth.OnlineClient;
import com.netease.nimlib.sdk.auth.constant.LoginSyncStatus;
import com.netease.nimlib.sdk.event.EventSubscribeService;
import com.netease.nimlib.sdk.event.EventSubscribeServiceObserver;
import com.netease.nimlib.sdk.event.model.Event;
import com.netease.nimlib.sdk.event.model.EventSubscribeRequest;
import com.netease.nimlib.sdk.lifecycle.SdkLifecycleObserver;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.SystemMessageObserver;
import com.netease.nimlib.sdk.msg.SystemMessageService;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SystemMessageType;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.SystemMessage;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class NimServer implements AuthService, AuthServiceObserver, SdkLifecycleObserver, MsgService, MsgServiceObserve,
        SystemMessageObserver, SystemMessageService, TeamService, EventSubscribeService, EventSubscribeServiceObserver {
    static NimServer server = new NimServer();
    /** Client type of this device; another device of the same type pushes it out. */
    private static final int ANDROID = 1;
    /** Code for a request made while not logged in (no connection). */
    private static final int OFFLINE = 415;

    // the service: accounts and their tokens, teams, every message sent, what waits for an account to log in
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, TeamRecord> teams = new HashMap<>();
    private final List<IMMessage> messages = new ArrayList<>();
    private final Map<String, List<Object>> offline = new HashMap<>();
    private final Set<String> elsewhere = new HashSet<>();
    private final Map<String, Long> subscriptions = new HashMap<>();
    private long lastSystemMessageId;

    // this device
    private final Map<String, List<Observer>> observers = new ConcurrentHashMap<>();
    private final List<SystemMessage> systemMessages = new ArrayList<>();
    volatile StatusCode status = StatusCode.UNLOGIN;
    private volatile LoginInfo session;
    private boolean networkUp = true;
    private int kickedClientType;
    private MsgAttachmentParser parser;

    private static class TeamRecord {
        final String owner;
        final boolean verify;
        final Set<String> members = new LinkedHashSet<>();

        TeamRecord(String owner, boolean verify) {
            this.owner = owner;
            this.verify = verify;
        }
    }

    /** Forgets every account, team, message and observer (tests start from here). */
    public static void reset() {
        server = new NimServer();
    }

    /** The account logged in on this device, or null. */
    public static String account() {
        LoginInfo s = server.session;
        return s == null ? null : s.getAccount();
    }

    /** The app's own server creates an account, or gives it a new token. */
    public static void register(String account, String token) {
        server.tokens.put(account, token);
    }

    /** A team owned by owner; with verify, the owner must approve each request to join. */
    public static void createTeam(String teamId, String owner, boolean verify, String... members) {
        TeamRecord t = new TeamRecord(owner, verify);
        t.members.add(owner);
        Collections.addAll(t.members, members);
        server.teams.put(teamId, t);
    }

    /** Another device logs in as account: one of this device's type (1, Android) pushes this one out. */
    public static void deviceLogin(String account, int clientType) {
        post(() -> server.otherDevice(account, clientType, true));
    }

    public static void deviceLogout(String account) {
        post(() -> server.otherDevice(account, 0, false));
    }

    /** This device loses or regains its network; once it is back, the session logs in again by itself. */
    public static void setNetwork(boolean up) {
        post(() -> {
            server.networkUp = up;
            if (server.session == null) return;
            server.setStatus(up ? StatusCode.CONNECTING : StatusCode.NET_BROKEN);
            if (up) server.enter(server.session, null);
        });
    }

    // ---- auth ----

    void initSDK() {
        post(() -> emit("init", NIMClient.context != null));
    }

    @Override
    public AbortableFuture<LoginInfo> login(LoginInfo info) {
        return request(call -> enter(info, call));
    }

    /** Logs in (call != null) or logs the kept session in again (call == null). */
    private void enter(LoginInfo info, Call<LoginInfo> call) {
        setStatus(StatusCode.LOGINING);
        int code = TextUtils.isEmpty(info.getAccount()) || TextUtils.isEmpty(info.getToken()) ? 414
                : !networkUp ? OFFLINE : info.getToken().equals(tokens.get(info.getAccount())) ? 200 : 302;
        if (code != 200) {
            session = null;
            setStatus(call == null && code == 302 ? StatusCode.PWD_ERROR : StatusCode.UNLOGIN);
            if (call != null) call.finish(code, null, null);
            return;
        }
        session = info;
        emit("sync", LoginSyncStatus.BEGIN_SYNC);
        setStatus(StatusCode.SYNCING);
        if (call != null) call.finish(200, info, null);
        setStatus(StatusCode.LOGINED);
        List<Object> waiting = offline.remove(info.getAccount());
        if (waiting != null) for (Object item : waiting) hand(item);
        emit("sync", LoginSyncStatus.SYNC_COMPLETED);
    }

    @Override
    public void logout() {
        post(() -> {
            session = null;
            setStatus(StatusCode.UNLOGIN);
        });
    }

    @Override
    public int getKickedClientType() {
        return kickedClientType;
    }

    private void otherDevice(String account, int clientType, boolean in) {
        if (in) elsewhere.add(account); else elsewhere.remove(account);
        if (in && account.equals(account())) {
            if (clientType == ANDROID) {
                kickedClientType = clientType;
                session = null;
                setStatus(StatusCode.KICKOUT);
            } else {
                emit("clients", Collections.singletonList(new OnlineClient(clientType)));
            }
        }
        Long expiry = subscriptions.get(account() + "/1/" + account);
        if (expiry != null && expiry > System.currentTimeMillis()) {
            emit("event", Collections.singletonList(new Event(1, in ? 1 : 2, account)));
        }
    }

    private void setStatus(StatusCode code) {
        status = code;
        emit("status", code);
    }

    // ---- messages ----

    @Override
    public InvocationFuture<Void> sendMessage(IMMessage message, boolean resend) {
        // resend is not read: a second send of a uuid already stored succeeds without delivering
        // again, whereas in the real SDK resend marks a retry of a message that failed.
        return request(call -> {
            int code = check(message.getSessionId(), message.getSessionType());
            boolean known = false;
            for (IMMessage m : messages) known |= m.getUuid().equals(message.getUuid());
            if (code == 200 && !known) {
                if (message.getAttachment() instanceof FileAttachment) upload((FileAttachment) message.getAttachment());
                messages.add(message);
                deliver(message, receivers(message.getSessionId(), message.getSessionType()), true);
            }
            call.finish(code, null, null);
        });
    }

    /** "Uploads" a file: a copy under the SDK's storage folder, reached by its file: url. */
    private void upload(FileAttachment attachment) throws Exception {
        SDKOptions options = NIMClient.options;
        File dir = new File(options != null && options.sdkStorageRootPath != null ? options.sdkStorageRootPath
                : System.getProperty("java.io.tmpdir"), "nos");
        File copy = new File(dir, UUID.randomUUID() + "-" + new File(attachment.getPath()).getName());
        dir.mkdirs();
        Files.copy(new File(attachment.getPath()).toPath(), copy.toPath());
        attachment.setUrl(Uri.fromFile(copy).toString());
    }

    @Override
    public InvocationFuture<Void> sendCustomNotification(CustomNotification notification) {
        return request(call -> {
            int code = check(notification.getSessionId(), notification.getSessionType());
            if (code == 200) {
                notification.setFromAccount(account());
                notification.setTime(System.currentTimeMillis());
                CustomNotification seen = new CustomNotification();
                seen.setSessionType(notification.getSessionType());
                seen.setSessionId(notification.getSessionType() == SessionTypeEnum.P2P ? account() : notification.getSessionId());
                seen.setFromAccount(account());
                seen.setTime(notification.getTime());
                seen.setContent(notification.getContent());
                deliver(seen, receivers(notification.getSessionId(), notification.getSessionType()),
                        !notification.isSendToOnlineUserOnly());
            }
            call.finish(code, null, null);
        });
    }

    @Override
    public InvocationFuture<List<IMMessage>> pullMessageHistory(IMMessage anchor, int limit, boolean persist) {
        // persist is ignored and nothing is kept on the device, while the real SDK saves the
        // fetched page locally when persist is true.
        return request(call -> {
            if (status != StatusCode.LOGINED) {
                call.finish(OFFLINE, null, null);
                return;
            }
            String me = account();
            long before = anchor.getTime() > 0 ? anchor.getTime() : Long.MAX_VALUE;
            List<IMMessage> page = new ArrayList<>();
            for (int i = messages.size() - 1; i >= 0 && page.size() < limit; i--) {
                IMMessage m = messages.get(i);
                boolean mine = m.getSessionType() == SessionTypeEnum.Team || me.equals(m.getFromAccount()) || me.equals(m.getSessionId());
                if (mine && m.getTime() < before && m.getSessionType() == anchor.getSessionType()) {
                    IMMessage seen = view(m);
                    if (seen.getSessionId().equals(anchor.getSessionId())) page.add(seen);
                }
            }
            call.finish(200, page, null);
        });
    }

    @Override
    public void registerCustomAttachmentParser(MsgAttachmentParser parser) {
        this.parser = parser;
    }

    @Override
    public void clearSystemMessages() {
        post(systemMessages::clear);
    }

    /** 200, or why this account can't send to the session: 404 no such account, 803 no such team, 804 not in it. */
    private int check(String sessionId, SessionTypeEnum type) {
        if (status != StatusCode.LOGINED) return OFFLINE;
        if (type == SessionTypeEnum.P2P) return tokens.containsKey(sessionId) ? 200 : 404;
        TeamRecord team = teams.get(sessionId);
        return team == null ? 803 : team.members.contains(account()) ? 200 : 804;
    }

    /** Who gets what this account sends to the session. */
    private List<String> receivers(String sessionId, SessionTypeEnum type) {
        List<String> to = new ArrayList<>(type == SessionTypeEnum.P2P ? Collections.singleton(sessionId) : teams.get(sessionId).members);
        to.remove(account());
        return to;
    }

    /** Hands the item to a receiver logged in here, or keeps it until the receiver logs in. */
    private void deliver(Object item, List<String> to, boolean keepOffline) {
        for (String receiver : to) {
            if (receiver.equals(account()) && status == StatusCode.LOGINED) {
                hand(item);
            } else if (keepOffline) {
                List<Object> waiting = offline.get(receiver);
                if (waiting == null) offline.put(receiver, waiting = new ArrayList<>());
                waiting.add(item);
            }
        }
    }

    private void hand(Object item) {
        if (item instanceof IMMessage) {
            emit("message", Collections.singletonList(view((IMMessage) item)));
        } else if (item instanceof SystemMessage) {
            systemMessages.add((SystemMessage) item);
            emit("system", item);
        } else {
            emit("notification", item);
        }
    }

    /** The message as this account sees it; a custom attachment goes through the registered parser. */
    private IMMessage view(IMMessage m) {
        MsgAttachment attachment = m.getAttachment();
        if (m.getMsgType() == MsgTypeEnum.custom && parser != null) attachment = parser.parse(attachment.toJson(true));
        return m.seenBy(account(), attachment);
    }

    // ---- teams and events ----

    @Override
    public InvocationFuture<Team> applyJoinTeam(String teamId, String postscript) {
        return request(call -> {
            TeamRecord team = teams.get(teamId);
            int code = status != StatusCode.LOGINED ? OFFLINE : team == null ? 803
                    : team.members.contains(account()) ? 809 : team.verify ? 808 : 200;
            if (code == 808) {
                deliver(new SystemMessage(++lastSystemMessageId, teamId, account(), SystemMessageType.ApplyJoinTeam, postscript,
                        System.currentTimeMillis()), Collections.singletonList(team.owner), true);
            } else if (code == 200) {
                team.members.add(account());
                notifyTeam(teamId, team, NotificationType.PassTeamApply);
            }
            call.finish(code, code == 200 ? new Team(teamId) : null, null);
        });
    }

    @Override
    public InvocationFuture<Void> quitTeam(String teamId) {
        return request(call -> {
            int code = check(teamId, SessionTypeEnum.Team);
            if (code == 200) {
                TeamRecord team = teams.get(teamId);
                notifyTeam(teamId, team, NotificationType.LeaveTeam);
                team.members.remove(account());
            }
            call.finish(code, null, null);
        });
    }

    /** A team notification about this account, to every member. */
    private void notifyTeam(String teamId, TeamRecord team, NotificationType type) {
        IMMessage m = new IMMessage(teamId, SessionTypeEnum.Team, MsgTypeEnum.notification, null,
                new NotificationAttachment(type, Collections.singletonList(account())), System.currentTimeMillis());
        messages.add(m);
        deliver(m, new ArrayList<>(team.members), true);
    }

    @Override
    public InvocationFuture<List<String>> subscribeEvent(EventSubscribeRequest request) {
        return request(call -> {
            List<String> publishers = request.getPublishers();
            if (status != StatusCode.LOGINED || publishers == null || publishers.isEmpty()) {
                call.finish(status != StatusCode.LOGINED ? OFFLINE : 414, null, null);
                return;
            }
            List<String> failed = new ArrayList<>();
            List<Event> current = new ArrayList<>();
            for (String p : publishers) {
                if (!tokens.containsKey(p)) {
                    failed.add(p);
                    continue;
                }
                subscriptions.put(account() + "/" + request.getEventType() + "/" + p, System.currentTimeMillis() + request.getExpiry() * 1000);
                if (request.getEventType() == 1) current.add(new Event(1, elsewhere.contains(p) || p.equals(account()) ? 1 : 2, p));
            }
            if (request.isSyncCurrentValue() && !current.isEmpty()) emit("event", current);
            call.finish(200, failed, null);
        });
    }

    // ---- observers ----

    @Override
    public void observeOnlineStatus(Observer<StatusCode> observer, boolean register) {
        observe("status", observer, register);
    }

    @Override
    public void observeLoginSyncDataStatus(Observer<LoginSyncStatus> observer, boolean register) {
        observe("sync", observer, register);
    }

    @Override
    public void observeOtherClients(Observer<List<OnlineClient>> observer, boolean register) {
        observe("clients", observer, register);
    }

    @Override
    public void observeMainProcessInitCompleteResult(Observer<Boolean> observer, boolean register) {
        observe("init", observer, register);
    }

    @Override
    public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
        observe("message", observer, register);
    }

    @Override
    public void observeCustomNotification(Observer<CustomNotification> observer, boolean register) {
        observe("notification", observer, register);
    }

    @Override
    public void observeReceiveSystemMsg(Observer<SystemMessage> observer, boolean register) {
        observe("system", observer, register);
    }

    @Override
    public void observeEventChanged(Observer<List<Event>> observer, boolean register) {
        observe("event", observer, register);
    }

    /** An observer counts once however often it is registered. */
    private void observe(String kind, Observer<?> observer, boolean register) {
        List<Observer> list = observers.computeIfAbsent(kind, k -> new CopyOnWriteArrayList<>());
        if (!register) list.remove(observer);
        else if (!list.contains(observer)) list.add(observer);
    }

    @SuppressWarnings("unchecked")
    private void emit(String kind, Object event) {
        List<Observer> list = observers.get(kind);
        if (list != null) for (Observer o : list) o.onEvent(event);
    }

    // ---- requests ----

    private static void post(Runnable work) {
        new Handler(Looper.getMainLooper()).post(work);
    }

    private interface Work<T> {
        void run(Call<T> call) throws Exception;
    }

    /**
     * Every request, a file copy in upload included, runs on the main thread after the call
     * returns; the real SDK does its work in the background and only answers on the main thread.
     */
    private <T> Call<T> request(Work<T> work) {
        Call<T> call = new Call<>();
        post(() -> {
            try {
                work.run(call);
            } catch (Exception e) {
                call.finish(0, null, e);
            }
        });
        return call;
    }

    /** One request: its callback is answered once, on the main thread, unless aborted. */
    private static class Call<T> implements AbortableFuture<T> {
        private RequestCallback<T> callback;
        private boolean done;
        private boolean aborted;
        private int code;
        private T result;
        private Throwable error;

        @Override
        public synchronized void setCallback(RequestCallback<T> callback) {
            this.callback = callback;
            if (done) post(this::answer);
        }

        /**
         * Only silences the callback: work already posted still runs to the end, so an aborted
         * login still logs in, whereas the real SDK's abort stops the login or transfer it belongs
         * to.
         */
        @Override
        public synchronized boolean abort() {
            aborted = true;
            return true;
        }

        synchronized void finish(int code, T result, Throwable error) {
            this.code = code;
            this.result = result;
            this.error = error;
            done = true;
            if (callback != null) answer();
        }

        private synchronized void answer() {
            RequestCallback<T> cb = callback;
            callback = null;
            if (aborted || cb == null) return;
            if (error != null) cb.onException(error);
            else if (code == 200) cb.onSuccess(result);
            else cb.onFailed(code);
        }
    }
}
