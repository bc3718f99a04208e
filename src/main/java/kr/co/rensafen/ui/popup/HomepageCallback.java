/*
 * Parses a JSON reply and, when its "result" is 0, stores data.room.homepage in the dialog's
 * homepage field. If that value is non-empty and the dialog is showing, it runs a SetEnable UI
 * task. A null or empty reply, or one that fails to parse, leaves the dialog unchanged.
 */
package kr.co.rensafen.ui.popup;

import android.text.TextUtils;

import kr.co.rensafen.social.controller.ResultCallback;

import org.json.JSONObject;

class HomepageCallback implements ResultCallback {
	final ProfilePopupDialog dialog;

	HomepageCallback(ProfilePopupDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onResult(int arg0, Object jsonToParse, Object arg2) {
		if(jsonToParse == null || TextUtils.isEmpty(jsonToParse.toString()))
			return;

		try {
			JSONObject json = new JSONObject(jsonToParse.toString());
			if(json.has("result")) {
				if(json.getInt("result") == 0) {
					try {
						JSONObject jsonObject = json.getJSONObject("data");
						String result = jsonObject.getJSONObject("room").getString("homepage");
						// The value is stored even when it is empty or the dialog is hidden; only
						// the UI task depends on those checks.
						dialog.homepage = result;

						if(!TextUtils.isEmpty(result) && dialog.isShowing()) {
							dialog.new UITaskRunner(ProfilePopupDialog.UITask.SetEnable, "").execute();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
