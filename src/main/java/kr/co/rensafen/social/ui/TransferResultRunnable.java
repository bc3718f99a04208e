/*
 * Shows the result of a transfer request after removing dialog 100. Success closes the screen with
 * RESULT_OK, codes -10 and -1 show specific toasts, and other codes do nothing.
 */
package kr.co.rensafen.social.ui;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import kr.co.rensafen.R;
import kr.co.rensafen.ui.MessageDispatcher;

class TransferResultRunnable implements Runnable {

	final TransferResultCallback parent;
	private final int code;
	private final Object data;

	public TransferResultRunnable(TransferResultCallback parent, int code,
			Object data) {
		this.parent = parent;
		this.code = code;
		this.data = data;
	}

	@Override
	public void run() {

		parent.activity.removeDialog(100);

		switch (code) {
			case 0 :
				try {
					Intent transferResult = (Intent) data;
					String master = transferResult
							.getStringExtra("phoneNumber");

					// Success requires the returned phoneNumber extra to equal the selected usn. A
					// mismatch, null data or a wrong data type all land in the catch block and
					// show a request-failed toast.
					if (!parent.activity.selectedUsn.equals(master)) {
						throw new RuntimeException();
					}

					parent.activity.setResult(Activity.RESULT_OK);
					parent.activity.finish();
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(parent.activity, R.string.request_failed,
							Toast.LENGTH_SHORT).show();
				}
				break;
			case -10 :
				MessageDispatcher.showToast(
						R.string.request_failed_reason_permission, Toast.LENGTH_SHORT);
				break;
			case -1 :
				MessageDispatcher.showToast(
						R.string.club_msg_delegation_dlg_msg_err, Toast.LENGTH_SHORT);
				break;
			default :
				break;
		}

	}
}
