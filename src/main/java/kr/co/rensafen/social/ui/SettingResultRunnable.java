/*
 * Shows the outcome of a failed leave or exit request: code -10 gives a permission toast, and any
 * other code gives a network-failure toast.
 */
package kr.co.rensafen.social.ui;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import kr.co.rensafen.R;
import kr.co.rensafen.ui.MessageDispatcher;

class SettingResultRunnable implements Runnable {

	private final int code;
	private final boolean isExit;
	private final int errorCode;
	final SocialSettingActivity activity;

	SettingResultRunnable(SocialSettingActivity activity,
			int code, boolean isExit, int errorCode) {
		this.activity = activity;
		this.code = code;
		this.isExit = isExit;
		this.errorCode = errorCode;
	}

	@Override
	public void run() {

		switch (code) {
			case -10 :
				if (isExit) {
					// In exit mode, the toast, the forced-finish extra and closing happen only
					// when errorCode equals RESULT_OK; any other errorCode does nothing.
					if (errorCode == Activity.RESULT_OK) {
						MessageDispatcher.showToast(
								R.string.request_failed_reason_permission,
								Toast.LENGTH_SHORT);
						// Reuses the launching Intent when one exists, so its extras are returned
						// along with the forced-finish flag.
						Intent data = activity.getIntent();
						if (data == null) {
							data = new Intent();
						}

						data.putExtra("s.force.finish", true);
						activity.setResult(Activity.RESULT_OK, data);
						activity.finish();
					}
				} else {
					MessageDispatcher.showToast(
							R.string.request_failed_reason_permission,
							Toast.LENGTH_SHORT);
				}
			break;
			default :
				MessageDispatcher.showToast(
						R.string.exit_moim_failed_reason_network, Toast.LENGTH_SHORT);
			break;
		}

	}
}
