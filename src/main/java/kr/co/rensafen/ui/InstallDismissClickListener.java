package kr.co.rensafen.ui;

import android.view.View;

import kr.co.rensafen.library.MessageDialog;

/**
 * Only dismisses the dialog; install state and the activity are not touched.
 */
class InstallDismissClickListener implements View.OnClickListener {
    private final MessageDialog dialog;
    final InstallActivity activity;

    InstallDismissClickListener(InstallActivity activity2, MessageDialog dialog2) {
        this.activity = activity2;
        this.dialog = dialog2;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
