package kr.co.rensafen.ui;

import android.view.View;

import kr.co.rensafen.library.MessageDialog;

/**
 * Only dismisses the dialog; the install flow keeps its current step.
 */
class InstallDismissListenerSeven implements View.OnClickListener {
    private final MessageDialog dialog;
    final InstallActivity activity;

    InstallDismissListenerSeven(InstallActivity activity2, MessageDialog dialog2) {
        this.activity = activity2;
        this.dialog = dialog2;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
