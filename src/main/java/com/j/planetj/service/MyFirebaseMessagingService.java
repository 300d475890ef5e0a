/*
 * Firebase Cloud Messaging service that logs incoming messages and forwards each refreshed
 * registration token to Unity. onNewToken passes the token to sendRegistrationToServer, which
 * stores a non-empty token in the shared static JcnApplication.clientid and then sends it to the
 * Unity object InitObj through onNewFirebaseToken. Received messages are logged and nothing else
 * is done with them.
 */
package com.j.planetj.service;

import android.text.TextUtils;
import android.util.Log;

import cn.j.lib.JcnApplication;
import cn.j.lib.ui.activity.SchemeActivity;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "MyFirebaseMsgService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
        }
        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }

    private void shouldClickNotification(String extraData){
        // This default scheme is kept when extraData is null, is not valid JSON, or lacks either
        // the OP or the SC key.
        String scheme = "planetj://activity/home";
        if(extraData!=null) {
            JSONObject data;
            try {
                data = new JSONObject(extraData);
                if(data.has("OP")&&data.has("SC")) {
                    scheme = data.get("SC").toString();
                }
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
        SchemeActivity.openAppByScheme(this,scheme);
    }


    @Override
    public void onNewToken(final String token) {
        Log.d(TAG, "Refreshed token: " + token);
        sendRegistrationToServer(token);

    }

    private void sendRegistrationToServer(String clientid){
        // A null or empty token is ignored, so clientid keeps its earlier value.
        if(!TextUtils.isEmpty(clientid)) {
            JcnApplication.clientid = clientid;
            // The value sent is the static field that was just assigned, so Unity receives the
            // same token that the app stored.
            UnityPlayer.UnitySendMessage("InitObj", "onNewFirebaseToken", JcnApplication.clientid);
        }
    }

}
