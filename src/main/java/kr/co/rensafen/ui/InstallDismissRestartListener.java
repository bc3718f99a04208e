package kr.co.rensafen.ui;

import android.view.View;

import kr.co.rensafen.library.MessageDialog;

class InstallDismissRestartListener implements View.OnClickListener {
    private final MessageDialog dialog;
    final InstallActivity activity;

    InstallDismissRestartListener(InstallActivity activity, MessageDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Restart order: cancel the service request, reset state and fields, then show VIEW_WELCOME
        // over the cleared fields.
        this.dialog.dismiss();
        this.activity.sendCancelService();
        this.activity.resetState();
        this.activity.resetAllFields();
        this.activity.showStep(InstallActivity.VIEW_WELCOME);
    }
}
