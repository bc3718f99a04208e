/*
 * Handles a button press in a platform dialog. Button 1 goes to handleDialogChoice; any other
 * button starts an "MDN" verification behind progress.
 */
package kr.co.rensafen.ui.account;

import android.content.DialogInterface;

class MdnDialogClickListener implements DialogInterface.OnClickListener {
    final AccountMdnActivity activity;

    MdnDialogClickListener(AccountMdnActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        if (which == 1) {
            this.activity.handleDialogChoice(which);
        } else {
            this.activity.showProgress(null);
            this.activity.requestVerification("MDN");
        }
        // The flag is set on every path, so a later success is treated as a resend by
        // ResendSuccessRunnable.
        this.activity.requested = true;
    }
}
