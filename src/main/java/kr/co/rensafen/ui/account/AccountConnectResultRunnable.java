/*
 * Handles the result code of an account connect request for the activity behind the owning
 * NoticeCallbackListener. Code "200" sets RensaFen.launchBusy and calls ChatJobQueue.launch. Any
 * other code, including null, re-enables the activity's delete button and shows a retry toast. In
 * both cases it logs a debug line afterwards.
 */
package kr.co.rensafen.ui.account;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.R;
import kr.co.rensafen.RensaFen;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.controller.ChatJobQueue;
import kr.co.rensafen.ui.MessageDispatcher;

class AccountConnectResultRunnable implements Runnable {
	final NoticeCallbackListener owner;
	private final String responseCode;
	

	AccountConnectResultRunnable(NoticeCallbackListener owner, String code) {
		this.owner = owner;
		this.responseCode = code;
	}

	@Override
	public void run() {
		if(responseCode!=null && responseCode.equals("200")){
			// The flag is set before the call, so it is already true while ChatJobQueue.launch
			// runs.
			RensaFen.launchBusy = true;
			ChatJobQueue.launch();
		}else{
			// The delete button may be null; re-enabling it lets the user retry.
			if(owner.activity.accountDeleteButton!=null){
				owner.activity.accountDeleteButton.setEnabled(true);
				owner.activity.accountDeleteButton.setClickable(true);
			}
			MessageDispatcher.showToast(SessionManager.getContext().getString(R.string.connect_failed_please_retry), 1);
		}
		DebugLog.error("test", "responder RES_SUCCESS");
	}
}
