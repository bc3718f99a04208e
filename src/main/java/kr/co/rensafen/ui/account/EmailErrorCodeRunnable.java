package kr.co.rensafen.ui.account;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.R;
import kr.co.rensafen.client.controller.ChatJobQueue;

class EmailErrorCodeRunnable implements Runnable {
	final EmailResponseListener listener;
	private final String message;
	

	EmailErrorCodeRunnable(EmailResponseListener listener, String message) {
		this.listener = listener;
		this.message = message;
	}

	@Override
	public void run() {
		// A null code shows nothing.
		if (message != null) {
			if (message.equals("300")) { // 이메일 주소가 존재 하지 않을 경우
				listener.activity.showAlert("", listener.activity.getString(R.string.account_email_not_exist), 10); //$NON-NLS-1$
			} else if (message.equals("303") || message.equals("301")) {
				// Codes 303 and 301 clear all four code fields, focus the first, and show
				// verify-fail leading to step 11.
				if (listener.activity.codeEdit1 != null) {
					listener.activity.codeEdit1.setText(""); //$NON-NLS-1$
					listener.activity.codeEdit1.requestFocus();
				}
				if (listener.activity.codeEdit2 != null) {
					listener.activity.codeEdit2.setText(""); //$NON-NLS-1$
				}
				if (listener.activity.codeEdit3 != null) {
					listener.activity.codeEdit3.setText(""); //$NON-NLS-1$
				}
				if (listener.activity.codeEdit4 != null) {
					listener.activity.codeEdit4.setText(""); //$NON-NLS-1$
				}
				listener.activity.showAlert("", listener.activity.getString(R.string.InstallActivity_verify_fail), 11); //$NON-NLS-1$
			} else if (message.equals("500")) {
				listener.activity.showAlert("", listener.activity.getString(R.string.bad_e_mail_format), 10); //$NON-NLS-1$
			} else if (message.equals("494")) {// 이메일 중복시
				listener.activity.showAlert("", listener.activity.getString(R.string.wrong_exist_email), 10); //$NON-NLS-1$
			} else if (message.equals("302")) {

				// At step 11, code 302 continues with sendVerificationEmail and reregisters the account
				// instead of showing an error; at other steps it is reported as a network failure.
				if (listener.activity.state == 11) {
					listener.activity.sendVerificationEmail(null);
					ChatJobQueue.reregisterAccount();

				} else {
					DebugLog.error("test", "11111111111111111111"); //$NON-NLS-1$ //$NON-NLS-2$
					listener.activity.showAlert("", listener.activity.getString(R.string.InstallActivity_failed_network), 10); //$NON-NLS-1$
				}
			} else { // 기타 오류

				// Other codes keep the user on step 11 if already there, otherwise send them to
				// step 10.
				if (listener.activity.state == 11) {
					DebugLog.error("test", "2222222222222222222222"); //$NON-NLS-1$ //$NON-NLS-2$
					listener.activity.showAlert("", listener.activity.getString(R.string.InstallActivity_failed_network), 11); //$NON-NLS-1$
				} else {
					DebugLog.error("test", "3333333333333333333333"); //$NON-NLS-1$ //$NON-NLS-2$
					listener.activity.showAlert("", listener.activity.getString(R.string.InstallActivity_failed_network), 10); //$NON-NLS-1$
				}
			}
		}
	}
}
