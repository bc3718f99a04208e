/*
 * Runs on the UI thread after a backup. It dismisses dialog 2 on the activity, and when the result
 * is an Intent with non-empty EXTRA_TEXT it shows that text as a long toast.
 */
package kr.co.rensafen.hug.ui.chatroom.control.menu;

import android.content.Intent;
import android.widget.Toast;

class BackupResultRunnable implements Runnable {

	final BackupResultListener owner;
	private final Object result;
	
	BackupResultRunnable(BackupResultListener owner, Object result) {
		this.owner = owner;
		this.result = result;
	}
	
	@Override
	public void run() { 
		// Any exception, including one from an Intent whose getExtras() is null, is caught and
		// only printed.
		try {
			owner.activity.dismissDialog(2); 

			if (result != null && result instanceof Intent) {
				Intent intent = (Intent) result;
				String message = intent.getExtras().getString(Intent.EXTRA_TEXT);
				if (!org.apache.commons.lang3.StringUtils.isEmpty(message)) {	// 메시지가 온 경우
					Toast.makeText(owner.activity, message, Toast.LENGTH_LONG).show();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
