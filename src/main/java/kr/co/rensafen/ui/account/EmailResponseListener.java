package kr.co.rensafen.ui.account;

import kr.co.rensafen.library.AccountManager2;

class EmailResponseListener implements AccountManager2.LinkCallback {
	final AccountEmailActivity activity;
	

	EmailResponseListener(AccountEmailActivity activity) {
		this.activity = activity;
	}

	// 인증번호 요청 응답
	@Override
	public void onResult(int respond, String message) {
		activity.hideProgress();
		// Every code but 4 posts its UI work through runOnUiThread; code 4 calls onLogoutRequested
		// on the callback thread.
		if (respond == 1) {
			activity.runOnUiThread(new EmailCodeResponseRunnable(this, message));

		} else if (respond == 3) { // 인증 완료
			activity.runOnUiThread(new EmailVerifiedRunnable(this));
		} else if (respond == 4) { // 계정 변경(email 변경 )
																// 성공
			activity.onLogoutRequested();

		} else if (respond == 2) {
			activity.runOnUiThread(new WrongEmailRunnable(this));
		} else if (respond == 5) // 오류발생할 경우
		{
			activity.runOnUiThread(new EmailErrorCodeRunnable(this, message));
		}
	}

	// 네트워크 오류
	@Override
	public void onTimeout() {
		// Progress is hidden by EmailNetworkFailRunnable on the UI thread, not here.
		activity.runOnUiThread(new EmailNetworkFailRunnable(this));
	}

}
