package kr.co.rensafen.ui.account;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.R;

class EmailNetworkFailRunnable implements Runnable {
	final EmailResponseListener listener;
	

	EmailNetworkFailRunnable(EmailResponseListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		// Progress is hidden here because EmailResponseListener.onTimeout does not; the
		// dialog leads to step 10.
		listener.activity.hideProgress();
		DebugLog.error("test", "4444444444444444444444444");
		listener.activity.showAlert("", listener.activity.getString(R.string.InstallActivity_failed_network), 10);
	}
}
