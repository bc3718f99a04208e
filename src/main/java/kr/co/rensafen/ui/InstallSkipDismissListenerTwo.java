/*
 * Click listener that starts the activity's email join request and then dismisses the message
 * dialog, in that order.
 */
package kr.co.rensafen.ui;

import android.view.View;

import kr.co.rensafen.library.MessageDialog;

class InstallSkipDismissListenerTwo implements View.OnClickListener {
    private final MessageDialog dialog;
    final InstallActivity activity;

    InstallSkipDismissListenerTwo(InstallActivity activity, MessageDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.activity.requestEmailJoin();
        this.dialog.dismiss();
    }
}
