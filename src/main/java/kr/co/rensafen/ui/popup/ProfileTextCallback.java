/*
 * Passes the string form of the result object to the dialog as a SetText UI task. A null object
 * throws before the try block, so nothing here catches it.
 */
package kr.co.rensafen.ui.popup;

import kr.co.rensafen.social.controller.ResultCallback;

class ProfileTextCallback implements ResultCallback {
	final ProfilePopupDialog dialog;

	ProfileTextCallback(ProfilePopupDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onResult(int resultCode, Object obj, Object extra) {
		String statusMessage = obj.toString();
		try {
			dialog.new UITaskRunner(ProfilePopupDialog.UITask.SetText, statusMessage).execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
