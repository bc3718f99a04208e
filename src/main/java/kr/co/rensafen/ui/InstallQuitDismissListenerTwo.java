package kr.co.rensafen.ui;

import android.view.View;

import kr.co.rensafen.library.MessageDialog;

class InstallQuitDismissListenerTwo implements View.OnClickListener {
    private final MessageDialog dialog;
    final InstallActivity activity;

    InstallQuitDismissListenerTwo(InstallActivity activity2, MessageDialog dialog2) {
        this.activity = activity2;
        this.dialog = dialog2;
    }

    @Override
    public void onClick(View v) {
        // Connects again first, then closes the dialog, so the request is already under way when
        // it disappears.
        this.activity.requestConnect();
        this.dialog.dismiss();
    }
}
