/*
 * Click listener that asks the InstallActivity to connect again and then dismisses the message
 * dialog, starting the request before the dialog closes.
 */
package kr.co.rensafen.ui;

import android.view.View;

import kr.co.rensafen.library.MessageDialog;

class InstallQuitDismissListenerTwo implements View.OnClickListener {
    private final MessageDialog dialog;
    final InstallActivity activity;

    InstallQuitDismissListenerTwo(InstallActivity activity, MessageDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.activity.requestConnect();
        this.dialog.dismiss();
    }
}
