/*
 * Callback for AccountNoticeActivity's account request. A timeout posts
 * DeleteAccountTimeoutRunnable to the UI thread. A result always hides progress, and only code 1
 * posts AccountConnectResultRunnable with the extra string. Other codes do nothing more.
 */
package kr.co.rensafen.ui.account;

import kr.co.rensafen.library.AccountManager2;

class NoticeCallbackListener implements AccountManager2.LinkCallback {
    final AccountNoticeActivity activity;

    NoticeCallbackListener(AccountNoticeActivity activity) {
        this.activity = activity;
    }

    /**
     * Failure hands off to DeleteAccountTimeoutRunnable without calling hideProgress.
     */
    public void onTimeout() {
        this.activity.runOnUiThread(new DeleteAccountTimeoutRunnable(this));
    }

    public void onResult(int code, String extra) {
        this.activity.hideProgress(null);
        if (code == 1)
            this.activity.runOnUiThread(new AccountConnectResultRunnable(this, extra));
    }
}
