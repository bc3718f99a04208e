/*
 * Receives results of verification requests from AccountManager2 and sends each result code to a
 * task on AccountMdnActivity. The progress indicator is hidden first on every path.
 */
package kr.co.rensafen.ui.account;

import kr.co.rensafen.library.AccountManager2;

class MdnCallbackListener implements AccountManager2.LinkCallback {
    final AccountMdnActivity activity;

    MdnCallbackListener(AccountMdnActivity activity) {
        this.activity = activity;
    }

    public void onTimeout() {
        // A timeout shows the network-failure dialog with action 10, which leads back to the
        // request step rather than closing the screen.
        this.activity.hideProgress();
        this.activity.runOnUiThread(new NetworkRetryRunnable(this));
    }

    public void onResult(int code, String extra) {
        this.activity.hideProgress();
        // Code 1 passes the extra string as the new request result, and 3 checks the stored
        // result. Code 4 calls continueRegistration directly on the callback's own thread. Codes 5
        // and 6 parse extra into error dialogs, and any other code shows the network-failure
        // dialog.
        if (code == 1)
            this.activity.runOnUiThread(new ResendSuccessRunnable(this, extra));
        else if (code == 3)
            this.activity.runOnUiThread(new VerifyCheckRunnable(this));
        else if (code == 4)
            this.activity.continueRegistration();
        else if (code == 5)
            this.activity.runOnUiThread(new ErrorCodeRunnable(this, extra));
        else if (code == 6)
            this.activity.runOnUiThread(new WaitTimeErrorRunnable(this, extra));
        else
            this.activity.runOnUiThread(new NetworkErrorRunnable(this));
    }
}
