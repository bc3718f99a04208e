/*
 * Runs on the UI thread after a verification request reports an error code, and turns the code
 * string into a reaction on AccountMdnActivity. Codes 301 and 303 clear the code fields and show a
 * verify-failed dialog with action 11. Code 497 shows an incorrect-number dialog with action 10.
 * Code 494 and any unlisted code show the network-failure dialog with action -1.
 */
package kr.co.rensafen.ui.account;

import kr.co.rensafen.R;
import kr.co.rensafen.client.controller.ChatJobQueue;

class ErrorCodeRunnable implements Runnable {
    final MdnCallbackListener listener;
    private final String code;

    ErrorCodeRunnable(MdnCallbackListener listener, String code) {
        this.listener = listener;
        this.code = code;
    }

    public void run() {
        // A null code shows nothing. MdnCallbackListener has already hidden the progress indicator
        // before posting this task.
        if (this.code != null) {
            if (this.code.equals("494")) {
                this.listener.activity.showMessageDialog("", this.listener.activity.getString(R.string.InstallActivity_failed_network), -1);
            } else if (this.code.equals("497")) {
                this.listener.activity.showMessageDialog("", this.listener.activity.getString(R.string.account_mdn_incorrect), 10);
            } else if ((!this.code.equals("303")) && (!this.code.equals("301"))) {
                if (this.code.equals("302")) {
                    // 302 in launch mode 11 runs ChatJobQueue.launch behind a progress indicator. In
                    // other modes it is a network failure with action 10.
                    if (this.listener.activity.launchMode == 11) {
                        this.listener.activity.showProgress(null);
                        ChatJobQueue.launch();
                    } else {
                        this.listener.activity.showMessageDialog("", this.listener.activity.getString(R.string.InstallActivity_failed_network), 10);
                    }
                } else {
                    // Any other code, including an empty string, falls back to the network-failure
                    // dialog with action -1.
                    this.listener.activity.showMessageDialog("", this.listener.activity.getString(R.string.InstallActivity_failed_network), -1);
                }
            } else {
                // Each code field is cleared only if it is set. Focus returns to the first field
                // so the code can be typed again.
                if (this.listener.activity.codeEdit1 != null) {
                    this.listener.activity.codeEdit1.setText("");
                    this.listener.activity.codeEdit1.requestFocus();
                }
                if (this.listener.activity.codeEdit2 != null)
                    this.listener.activity.codeEdit2.setText("");
                if (this.listener.activity.codeEdit3 != null)
                    this.listener.activity.codeEdit3.setText("");
                if (this.listener.activity.codeEdit4 != null)
                    this.listener.activity.codeEdit4.setText("");
                this.listener.activity.showMessageDialog("", this.listener.activity.getString(R.string.InstallActivity_verify_fail), 11);
            }
        }
    }
}
