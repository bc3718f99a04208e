/*
 * Routes password-search results to UI-thread runnables: code 1 goes to the resend handler, 3 to
 * step 12, 4 to saving the new password, and 5 to the error display. A timeout goes to hiding
 * progress. Progress is hidden first for every result, and any other code, such as 2, only hides
 * it.
 */
package kr.co.rensafen.ui.account;

import kr.co.rensafen.library.AccountManager2;

class SearchPwResponseListener implements AccountManager2.LinkCallback {
	final AccountSearchPWActivity activity;
	

	SearchPwResponseListener(AccountSearchPWActivity activity) {
		this.activity = activity;
	}

	// 인증번호 요청 응답
	@Override
	public void onResult(int respond, String message) {
		activity.hideProgress();
		if (respond == 1) {
			activity.runOnUiThread(new SearchPwResendRunnable(this));

		} else if (respond == 3) { // 인증 완료
			activity.runOnUiThread(new SearchPwStep12Runnable(this));
		} else if (respond == 4) { // 비밀번호 변경
																// 성공
			activity.runOnUiThread(new SearchPwClearAndRefreshRunnable(this));

		} else if (respond == 5) // 오류발생할 경우
		{
			activity.runOnUiThread(new SearchPwEmailResultRunnable(this, message));
		}
	}

	// 네트워크 오류
	@Override
	public void onTimeout() {
		activity.hideProgress();
		activity.runOnUiThread(new SearchPwRefreshRunnable(this));
	}
}
