/*
 * Activity that receives TikTok Open SDK callbacks and makes sure the API factory is initialised
 * before handing it the launching intent. The SDK then calls back into onResp. An authorization
 * response is reported to the Unity object UI_LoginPanel, either as onAuthSuccess with a JSON
 * object holding the auth code under "id", or as onAuthFail with the error code. The activity then
 * finishes.
 */
package com.j.planetj.tiktokapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.bytedance.sdk.open.tiktok.TikTokOpenApiFactory;
import com.bytedance.sdk.open.tiktok.TikTokOpenConfig;
import com.bytedance.sdk.open.tiktok.api.TikTokOpenApi;
import com.bytedance.sdk.open.tiktok.authorize.model.Authorization;
import com.bytedance.sdk.open.tiktok.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.tiktok.common.model.BaseReq;
import com.bytedance.sdk.open.tiktok.common.model.BaseResp;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class TikTokEntryActivity extends Activity implements IApiEventHandler {

    TikTokOpenApi ttOpenApi = null ;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ttOpenApi = TikTokOpenApiFactory.create(this);
        // A null result is treated as an uninitialised factory: it is initialised with a config
        // and create is tried once more.
        if(ttOpenApi==null){
            TikTokOpenConfig tikTokOpenConfig = new TikTokOpenConfig("YOUR_TIKTOK_CLIENT_KEY");
            TikTokOpenApiFactory.init(tikTokOpenConfig);
            ttOpenApi = TikTokOpenApiFactory.create(this);
        }
        // create returns an instance once the factory has been initialised.
        if (ttOpenApi != null){
            // 处理TikTok的回调。
            ttOpenApi.handleIntent(getIntent(), this);
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof Authorization.Response) {
            Authorization.Response response = (Authorization.Response) resp;
            // Only errorCode 0 counts as success; any other value goes to onAuthFail as its
            // decimal string, for example -2 becomes "-2".
            if(resp.errorCode==0){
                JSONObject json = new JSONObject();
                try {
                    json.put("id",response.authCode);
                }catch (JSONException e){
                    e.printStackTrace();
                }
                UnityPlayer.UnitySendMessage("UI_LoginPanel","onAuthSuccess",json.toString());
            }else{
                UnityPlayer.UnitySendMessage("UI_LoginPanel","onAuthFail",""+response.errorCode);
            }
            // Finishing happens for both outcomes, but only for authorization responses; other
            // response types leave the activity open.
            finish();
            //授权回调
            Log.d("TiktokOpenApi", " code："+response.errorCode);
        }
    }

    @Override
    public void onErrorIntent(Intent intent) {
        Log.d("TiktokOpenApi", " onErrorIntent");
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }
}
