package kr.co.rensafen.ui.account;

import kr.co.rensafen.library.AccountManager2;

class NoticeCallbackListener implements AccountManager2.LinkCallback {
    final AccountNoticeActivity activity;

    NoticeCallbackListener(AccountNoticeActivity paramAccountNoticeActivity) {
        this.activity = paramAccountNoticeActivity;
    }

    /**
     * Failure hands off to DeleteAccountTimeoutRunnable without calling hideProgress.
     */
    public void onTimeout() {
        this.activity.runOnUiThread(new DeleteAccountTimeoutRunnable(this));
    }

    /**
     * Progress is always dismissed, but only result 1 leads to further handling.
     */
    public void onResult(int paramInt, String paramString) {
        this.activity.hideProgress(null);
        if (paramInt == 1)
            this.activity.runOnUiThread(new AccountConnectResultRunnable(this, paramString));
    }
}
