/*
 * Handles the result of a backup started from ChatRoomSettingActivity. It logs pass or failure,
 * starts any returned Intent, then posts a BackupResultRunnable to the UI thread to close the
 * dialog and show the Intent's text.
 */
package kr.co.rensafen.hug.ui.chatroom.control.menu;

import android.content.Intent;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.social.controller.ResultCallback;

class BackupResultListener implements ResultCallback {

	final ChatRoomSettingActivity activity;
	
	BackupResultListener(ChatRoomSettingActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onResult(int result, Object obj, Object data) {
		// Only -1 is logged as failure; any other code counts as success.
		if (-1 == result) {
			String msg = "onClickBackup : onActionDone : TransactionListener.RESULT_FAIL";
			DebugLog.logToFile("ChatRoomSettingActivity", msg);
			DebugLog.debug("ChatRoomSettingActivity", msg);
		} else {
			String msg = "onClickBackup : onActionDone : TransactionListener.RESULT_OK";
			DebugLog.logToFile("ChatRoomSettingActivity", msg);
			DebugLog.debug("ChatRoomSettingActivity", msg);
		}

		if (obj != null && obj instanceof Intent) {
			Intent intent = (Intent) obj;
			activity.startActivity(intent);
		}

		try {
			activity.runOnUiThread(new BackupResultRunnable(this, obj));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
