/*
 * Sends and receives chat messages through the NIM SDK for the NIMLoginImpl passed to the
 * constructor. Each send method first asks that instance's IsInitAndLogin and returns an empty
 * string if it fails. Otherwise it builds the SDK message, may attach a remote extension holding
 * ChatType, IsSayHi and ext, starts the send and returns the message UUID at once. The result
 * arrives later through the INIMMessageListener. Incoming messages from the registered observer
 * are split into team notifications and ordinary messages, and ordinary messages are decoded from
 * the same extension keys.
 */
package cn.j.yoyo.nim;

import android.text.TextUtils;
import android.util.Log;

import cn.j.lib.utils.LogUtil;
import cn.j.yoyo.nim.Utils.CustomMessageAttachment;
import cn.j.yoyo.nim.inter.INIMMessageListener;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.SystemMessageObserver;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MemberPushOption;
import com.netease.nimlib.sdk.msg.model.SystemMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NIMMessageImpl {

    private static final String TAG = "NIMMessageImpl";

    /**
     * Used only for the IsInitAndLogin check before each send. A null instance makes every send
     * return an empty string.
     */
    private final NIMLoginImpl mNimImpl;

    /**
     * Read at the moment each callback fires, so it can be set before or after registerObservers.
     */
    private INIMMessageListener mMessageListener;

    public void setMessageListener(INIMMessageListener mMessageListener) {
        this.mMessageListener = mMessageListener;
    }

    public NIMMessageImpl(NIMLoginImpl nimImpl) {
        mNimImpl = nimImpl;
    }

    //订阅相关
    private final Observer<List<IMMessage>> incomingMessageObserver = this::onMessageIncoming;
    /**
     * Both observers are final fields, so registerObservers(false) detaches the same instances
     * that were attached earlier.
     */
    private final Observer<SystemMessage>   systemMessageObserver   = new Observer<SystemMessage>() {
        @Override
        public void onEvent(SystemMessage systemMessage) {
            if (mMessageListener != null) mMessageListener.onReceiveSystemMessage(systemMessage);
        }
    };

    /**
     * The boolean attaches or detaches both observers together. Release passes false.
     */
    public void registerObservers(boolean register) {
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingMessageObserver, register);
        NIMClient.getService(SystemMessageObserver.class).observeReceiveSystemMsg(systemMessageObserver, register);
    }

    /**
     * 拉取消息历史
     */
    public void pullMessageHistory(String account, boolean isTeam, long timeTag, int limit, boolean persist) {
        // The empty message only marks the position timeTag in the session. limit and persist
        // are passed to the SDK unchanged.
        IMMessage anchor = MessageBuilder.createEmptyMessage(account, isTeam ? SessionTypeEnum.Team : SessionTypeEnum.P2P, timeTag);

        // The result is delivered only when a listener is set. Code 200 passes the list on; any
        // other code goes to onPullMessageHistoryError without the throwable.
        NIMClient.getService(MsgService.class).pullMessageHistory(anchor, limit, persist).setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
            @Override
            public void onResult(int code, List<IMMessage> result, Throwable throwable) {
                if (mMessageListener == null) {
                    return;
                }
                if (code == 200) {
                    LogUtil.i(NIMKit.TAG, "[IM] pullMessageHistory success:" + result.size());
                    mMessageListener.onPullMessageHistorySuccess(result);
                } else {
                    mMessageListener.onPullMessageHistoryError(code);
                }
            }
        });
    }

    /**
     * 发送文本消息
     */
    public String sendTextMessage(String account, String chatType, boolean isSayHi, String content,
                                  SessionTypeEnum sessionType, boolean resend, String ext) {
        // A refused send returns an empty string instead of a UUID and produces no listener call,
        // so callers can tell it apart from a send that started.
        if (mNimImpl == null || !mNimImpl.IsInitAndLogin()) {
            return "";
        }
        // A null body is sent as empty text, and that same empty string is what
        // onSendMessageSuccess reports.
        if (content == null) {
            content = "";
        }
        //初始化
        IMMessage message = MessageBuilder.createTextMessage(account, sessionType, content);
        // The remote extension is attached only when chatType is non-empty; otherwise isSayHi
        // and ext are not sent.
        if (!TextUtils.isEmpty(chatType)) {
            message.setRemoteExtension(appendRemoteExt(chatType, isSayHi, ext));
        }

        // An effectively final copy is needed for the anonymous callback, because content may have
        // been reassigned above.
        String finalContent = content;
        NIMClient.getService(MsgService.class).sendMessage(message, resend).setCallback(new RequestCallbackWrapper<Void>() {
            @Override
            public void onResult(int code, Void aVoid, Throwable throwable) {
                if (mMessageListener == null) {
                    return;
                }
                // Success reports the text that was sent. An error reports 1000 whenever a
                // throwable came with the result, and the SDK code otherwise.
                if (code == 200) {
                    mMessageListener.onSendMessageSuccess(message.getUuid(), message.getFromAccount(), message.getMsgType().getValue(), finalContent);
                } else {
                    mMessageListener.onSendMessageError(message.getUuid(), message.getFromAccount(), message.getMsgType().getValue(), throwable != null ? 1000 : code);
                }
            }
        });
        // The UUID is returned before the send completes, so it can be matched against the later
        // listener call.
        return message.getUuid();
    }

    /**
     * 检查消息中是否包含@在线用户
     */
    private static String checkHasAtUsers(String content, IMMessage msg) {
        if (!TextUtils.isEmpty(content)) {
            // content must be a JSON object of string values. It is parsed into a map so the
            // AtUserData entry can be read.
            Map<String, String> map = new Gson().fromJson(content, new TypeToken<Map<String, String>>() {
            }.getType());
            // A missing or empty AtUserData returns content unchanged and leaves msg's push option
            // untouched.
            if (!map.containsKey("AtUserData") || TextUtils.isEmpty(map.get("AtUserData"))) {
                return content;
            }
            String atUserData = map.get("AtUserData");
            try {
                TextBodyData atUserDataObj = new Gson().fromJson(atUserData, TextBodyData.class);
                MemberPushOption pushOpt = new MemberPushOption();
                List<String> touserList = new ArrayList<>();
                // Each at-user is serialized back to JSON to form the force-push list, and the
                // parsed content becomes the force-push text.
                for (AtUser atUser : atUserDataObj.atUserList) {
                    touserList.add(new Gson().toJson(atUser));
                }
                pushOpt.setForcePushList(touserList);
                pushOpt.setForcePushContent(atUserDataObj.content);
                msg.setMemberPushOption(pushOpt);
                // AtUserData is blanked before re-serializing, so the returned content no longer
                // carries the at-user payload. If the inner parse throws, content is returned as
                // it was received.
                map.put("AtUserData", "");
                content = new Gson().toJson(map);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return content;
    }

    /**
     * 发送文本消息
     */
    public String sendTextMessage(String account, String chatType, boolean isSayHi, String content,
                                  boolean resend, boolean isTeam, String ext) {
        // Maps isTeam to Team or P2P. In this overload resend comes before isTeam, unlike the
        // SessionTypeEnum overload.
        return sendTextMessage(account, chatType, isSayHi, content, isTeam ? SessionTypeEnum.Team : SessionTypeEnum.P2P, resend, ext);
    }

    public String sendTeamTextMessage(String account, String chatType, String createJson,
                                      boolean resend, String ext) {
        // Sends a custom message, not text. createJson becomes the attachment, chatType is
        // stored under ChatType, and isSayHi is always false.
        return sendCustomMessage(account, SessionTypeEnum.Team, chatType, false, createJson, resend, ext);
    }

    /**
     * 发送图片消息
     */
    public String sendImageMessage(String account, String chatType, boolean isSayHi, String path,
                                   boolean resend, boolean isTeam, String ext) {
        if (mNimImpl == null || !mNimImpl.IsInitAndLogin()) {
            return "";
        }

        // path must not be null. A missing file returns an empty string before any message is
        // built.
        File file = new File(path);
        if (NIMKit.enableLog) {
            Log.i(NIMKit.TAG, "[IM] sendImageMessage:" + path);
        }
        if (!file.exists()) {
            return "";
        }
        // Defaults to empty so the message can still be built if getName throws.
        String fileName = "";
        try {
            fileName = file.getName();
        } catch (Exception e) {
            Log.e(NIMKit.TAG, "[IM] sendImageMessage:" + path);
        }

        IMMessage message = MessageBuilder.createImageMessage(account, isTeam ? SessionTypeEnum.Team : SessionTypeEnum.P2P,
                file, fileName, "nim_default_im");
        // Unlike text messages, the extension is always attached here, even when chatType is
        // empty.
        message.setRemoteExtension(appendRemoteExt(chatType, isSayHi, ext));

        NIMClient.getService(MsgService.class).sendMessage(message, resend).setCallback(new RequestCallbackWrapper<Void>() {
            @Override
            public void onResult(int code, Void aVoid, Throwable throwable) {
                if (mMessageListener == null) {
                    return;
                }
                if (code == 200) {
                    // Success reports the uploaded image URL, or null if the attachment is not an
                    // ImageAttachment.
                    String attachmentContent = null;
                    MsgAttachment attachment = message.getAttachment();
                    if (attachment instanceof ImageAttachment) {
                        ImageAttachment imageAttachment = (ImageAttachment) attachment;
                        attachmentContent = imageAttachment.getUrl();
                    }
                    mMessageListener.onSendMessageSuccess(message.getUuid(), message.getFromAccount(), message.getMsgType().getValue(), attachmentContent);
                } else {
                    mMessageListener.onSendMessageError(message.getUuid(), message.getFromAccount(), message.getMsgType().getValue(), throwable != null ? 1000 : code);
                }
            }
        });

        return message.getUuid();
    }

    /**
     * 发送音频消息
     */
    public String sendAudioMessage(String account, String chatType, boolean isSayHi, String path, int seconds,
                                   boolean resend, boolean isTeam, String ext) {
        if (mNimImpl == null || !mNimImpl.IsInitAndLogin()) {
            return "";
        }
        // Same refusals as for images: not logged in, or no file at the path, returns an empty
        // string.
        File file = new File(path);
        if (!file.exists()) {
            return "";
        }
        //初始化
        IMMessage message = MessageBuilder.createAudioMessage(account, isTeam ? SessionTypeEnum.Team : SessionTypeEnum.P2P,
                file, seconds);
        // As for images, the extension is attached even when chatType is empty. seconds is passed
        // to the SDK unchanged as the duration.
        message.setRemoteExtension(appendRemoteExt(chatType, isSayHi, ext));

        NIMClient.getService(MsgService.class).sendMessage(message, resend).setCallback(new RequestCallbackWrapper<Void>() {
            @Override
            public void onResult(int code, Void aVoid, Throwable throwable) {
                if (mMessageListener == null) {
                    return;
                }
                if (code == 200) {
                    // Success reports the uploaded audio URL, or null if the attachment is of
                    // another type.
                    String attachmentContent = null;
                    MsgAttachment attachment = message.getAttachment();
                    if (attachment instanceof AudioAttachment) {
                        AudioAttachment audioAttachment = (AudioAttachment) attachment;
                        attachmentContent = audioAttachment.getUrl();
                    }
                    mMessageListener.onSendMessageSuccess(message.getUuid(), message.getFromAccount(), message.getMsgType().getValue(), attachmentContent);
                } else {
                    mMessageListener.onSendMessageError(message.getUuid(), message.getFromAccount(), message.getMsgType().getValue(), throwable != null ? 1000 : code);
                }
            }
        });

        return message.getUuid();
    }

    public String sendCustomMessage(String account, SessionTypeEnum type, String chatType, boolean isSayHi, String createJson,
                                    boolean resend, final String ext) {
        if (mNimImpl == null || !mNimImpl.IsInitAndLogin()) {
            return "";
        }
        // createJson is handed to CustomMessageAttachment unchanged.
        CustomMessageAttachment attachment = new CustomMessageAttachment(createJson);
        IMMessage customMessage = MessageBuilder.createCustomMessage(account, type, attachment);
        // As with text, an empty chatType means no extension is attached, so isSayHi and ext are
        // not sent.
        if (!TextUtils.isEmpty(chatType)) {
            customMessage.setRemoteExtension(appendRemoteExt(chatType, isSayHi, ext));
        }

        // Unlike the image log, this one is not gated by NIMKit.enableLog.
        Log.i(NIMKit.TAG, "[IM] sendCustomMessage:" + account + " " + chatType + " " + createJson);
        NIMClient.getService(MsgService.class).sendMessage(customMessage, resend).setCallback(new RequestCallbackWrapper<Void>() {
            @Override
            public void onResult(int code, Void aVoid, Throwable throwable) {
                if (mMessageListener == null) {
                    return;
                }
                // Success reports null content, because a custom message has no text or URL to
                // return.
                if (code == 200) mMessageListener.onSendMessageSuccess(customMessage.getUuid(),
                        customMessage.getFromAccount(), customMessage.getMsgType().getValue(), null);
                else mMessageListener.onSendMessageError(customMessage.getUuid(), customMessage.getFromAccount(),
                        customMessage.getMsgType().getValue(), throwable != null ? 1000 : code);
            }
        });
        return customMessage.getUuid();
    }

    /**
     * Stores the first argument under "ChatType", the second as "true"/"false" under "IsSayHi" and
     * the third under "ext". Callers pass chatType, isSayHi and ext in that order.
     * ResolveReceiveMessage reads the same three keys, so a rename must change both sides.
     */
    private HashMap<String, Object> appendRemoteExt(String chatType, boolean isSayHi, String ext) {
        HashMap<String, Object> remoteExt = new HashMap<>();
        remoteExt.put("ChatType", chatType);
        remoteExt.put("IsSayHi", String.valueOf(isSayHi));
        remoteExt.put("ext", ext);
        return remoteExt;
    }

    /**
     * 来消息，来
     */
    private void onMessageIncoming(List<IMMessage> messages) {
        if (messages == null || messages.isEmpty()) {
            return;
        }
        // The whole batch shares one try block. An exception on one message, such as a non-String
        // ext value failing the cast, skips the rest of the batch and is only printed.
        try {
            for (final IMMessage msg : messages) {
                Map<String, Object> remoteExt = msg.getRemoteExtension();
                LogUtil.i(NIMKit.TAG, "[IM] onMessageIncoming:" + msg.getSessionType() + " " + msg.getMsgType());
                // Team notifications go to onReceiveTeamNotification with only ext extracted. All
                // other messages go through ResolveReceiveMessage.
                if (msg.getSessionType() == SessionTypeEnum.Team && msg.getMsgType() == MsgTypeEnum.notification) {
                    // ext stays empty when the extension is null or has no ext key.
                    String ext = "";
                    if (remoteExt != null && remoteExt.containsKey("ext")) {
                        ext = (String) remoteExt.get("ext");
                    }
                    mMessageListener.onReceiveTeamNotification(msg, ext);
                } else {
                    ResolveReceiveMessage(msg, remoteExt);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void ResolveReceiveMessage(IMMessage imMessage, Map<String, Object> remoteExt) {
        // A message with no remote extension stops here and never reaches onReceiveMessage.
        if (remoteExt == null) {
            return;
        }
        String chatType = remoteExt.containsKey("ChatType") ? (String) remoteExt.get("ChatType") : "";
        // appendRemoteExt stored IsSayHi as the text "true" or "false", and Boolean.valueOf turns
        // it back. A missing key or any other text gives false. Example: "TRUE" gives true,
        // because valueOf ignores case.
        Boolean isSayHi = remoteExt.containsKey("IsSayHi") ? Boolean.valueOf((String) remoteExt.get("IsSayHi")) : false;
        String ext = "";
        if (remoteExt.containsKey("ext")) {
            ext = (String) remoteExt.get("ext");
        }
        if (mMessageListener != null) mMessageListener.onReceiveMessage(imMessage, chatType, isSayHi, ext);
    }

    public void Release() {
        // Only detaches the observers; the listener reference is kept.
        this.registerObservers(false);
    }

}
