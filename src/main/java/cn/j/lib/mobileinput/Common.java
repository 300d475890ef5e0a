package cn.j.lib.mobileinput;

import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends a plugin's data to Unity's plugin receiver.
 */
public class Common {
    public void sendData(String pluginName, String data) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", pluginName);
            jsonObject.put("data", data);
        } catch (JSONException e) {
            return;
        }
        UnityPlayer.UnitySendMessage("Plugins", "OnDataReceive", jsonObject.toString());
    }
}
