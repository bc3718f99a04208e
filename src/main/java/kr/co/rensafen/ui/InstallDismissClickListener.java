/*
 * Click listener that only dismisses the given message dialog; the InstallActivity reference is
 * held but not used.
 */
package kr.co.rensafen.ui;

import android.view.View;

import kr.co.rensafen.library.MessageDialog;

class InstallDismissClickListener implements View.OnClickListener {
    private final MessageDialog dialog;
    final InstallActivity activity;

    InstallDismissClickListener(InstallActivity activity, MessageDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
