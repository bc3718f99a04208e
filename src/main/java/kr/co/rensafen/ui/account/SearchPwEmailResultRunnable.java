/*
 * Shows the error for a failed password-search request on the UI thread, choosing it by the result
 * code string. A null code shows nothing.
 */
package kr.co.rensafen.ui.account;

import kr.co.rensafen.R;

class SearchPwEmailResultRunnable implements Runnable {
	final SearchPwResponseListener listener;
	private final String resultCode;
	

	SearchPwEmailResultRunnable(SearchPwResponseListener listener, String message) {
		this.listener = listener;
		this.resultCode = message;
	}

	@Override
	public void run() {
		if (resultCode != null) {
			if (resultCode.equals("300")) { // 이메일 주소가 존재 하지 않을 경우
				listener.activity.showAlert("", listener.activity.getString(R.string.account_email_not_exist), 10);
			} else if (resultCode.equals("303") || resultCode.equals("301")) {
				if (listener.activity.verifyCodeEdit1 != null) {
					listener.activity.verifyCodeEdit1.setText("");
					listener.activity.verifyCodeEdit1.requestFocus();
				}
				if (listener.activity.verifyCodeEdit2 != null) {
					listener.activity.verifyCodeEdit2.setText("");
				}
				if (listener.activity.verifyCodeEdit3 != null) {
					listener.activity.verifyCodeEdit3.setText("");
				}
				if (listener.activity.verifyCodeEdit4 != null) {
					listener.activity.verifyCodeEdit4.setText("");
				}
				listener.activity.showAlert("", listener.activity.getString(R.string.InstallActivity_verify_fail), 11);
			} else { // 기타 오류
				// Any other code passes -1 to showAlert instead of a screen step such as 10 or 11.
				listener.activity.showAlert("", listener.activity.getString(R.string.account_email_change_pw_fail_text), -1);
			}
		}
	}
}
