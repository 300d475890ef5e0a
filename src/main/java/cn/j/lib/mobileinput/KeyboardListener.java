/*
 * Turns keyboard height reports into JSON messages for Plugin.name and sends them through Common,
 * skipping repeats where neither visibility nor height changed.
 */
package cn.j.lib.mobileinput;

import org.json.JSONException;
import org.json.JSONObject;

public class KeyboardListener implements KeyboardObserver {
	private boolean isPreviousState = false;
	private float lastHeight = -1;
	private Common common = new Common();

	@Override
	public void onKeyboardHeight(float heightPixels, int heightAll, int orientation) {
		// The keyboard counts as open only when heightAll exceeds 100, so 100 itself means closed.
		boolean open = heightAll > 100;
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("msg", Plugin.KEYBOARD_ACTION);
			jsonObject.put("show", open);
			jsonObject.put("height", heightPixels);
		} catch (JSONException e) {

		}
		// only notify when visibility or height changed
		if (isPreviousState != open || lastHeight != heightPixels) {
			isPreviousState = open;
			lastHeight = heightPixels;
			common.sendData(Plugin.name, jsonObject.toString());
		}
	}
}
