package kr.co.rensafen.ui;

import android.view.View;

import kr.co.rensafen.library.MessageDialog;

class InstallSkipDismissListener implements View.OnClickListener {
    private final MessageDialog dialog;
    final InstallActivity activity;

    InstallSkipDismissListener(InstallActivity activity2, MessageDialog dialog2) {
        this.activity = activity2;
        this.dialog = dialog2;
    }

    @Override
    public void onClick(View v) {
        // Starts the email join, then closes the dialog.
        this.activity.requestEmailJoin();
        this.dialog.dismiss();
    }
}
