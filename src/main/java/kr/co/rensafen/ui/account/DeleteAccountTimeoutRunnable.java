/*
 * Handles a delete-account request that timed out. It logs the timeout, shows a retry toast built
 * from the session context, and re-enables the activity's delete button when that button exists.
 */
package kr.co.rensafen.ui.account;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.R;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.ui.MessageDispatcher;

class DeleteAccountTimeoutRunnable implements Runnable {
	final NoticeCallbackListener owner;
	

	DeleteAccountTimeoutRunnable(NoticeCallbackListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		DebugLog.error("AccountNoticeActivity", "responseDeleteAccount TimeOut"); //$NON-NLS-1$
		MessageDispatcher.showToast(SessionManager.getContext().getString(R.string.connect_failed_please_retry), 1);
		// Re-enabling the button lets a new submit start a fresh request.
		if(owner.activity.accountDeleteButton!=null){
			owner.activity.accountDeleteButton.setEnabled(true);
			owner.activity.accountDeleteButton.setClickable(true);
		}
	}
}
