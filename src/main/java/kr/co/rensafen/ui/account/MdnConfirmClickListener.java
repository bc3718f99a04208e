/*
 * Confirm handler for the number dialog. It shows progress anchored on the clicked view, asks the
 * activity for a verification of type "MDN", and then dismisses the dialog.
 */
package kr.co.rensafen.ui.account;

import android.view.View;

import kr.co.rensafen.library.MessageDialog;

class MdnConfirmClickListener implements View.OnClickListener {
    final AccountMdnActivity activity;
    private final MessageDialog dialog;

    MdnConfirmClickListener(AccountMdnActivity activity, MessageDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public void onClick(View view) {
        this.activity.showProgress(view);
        this.activity.requestVerification("MDN");
        this.dialog.dismiss();
    }
}
