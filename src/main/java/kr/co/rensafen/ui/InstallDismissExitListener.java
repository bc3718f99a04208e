/*
 * Click listener that dismisses the given message dialog and then finishes the InstallActivity,
 * closing that screen.
 */
package kr.co.rensafen.ui;

import android.view.View;

import kr.co.rensafen.library.MessageDialog;

class InstallDismissExitListener implements View.OnClickListener {
    private final MessageDialog dialog;
    final InstallActivity activity;

    InstallDismissExitListener(InstallActivity activity, MessageDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
        this.activity.finish();
    }
}
