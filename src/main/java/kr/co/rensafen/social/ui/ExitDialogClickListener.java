/*
 * Click handler for a search-screen message dialog. Any click only dismisses the dialog and does
 * nothing to the activity.
 */
package kr.co.rensafen.social.ui;

import android.view.View;

import kr.co.rensafen.library.MessageDialog;

class ExitDialogClickListener implements View.OnClickListener {
    final SocialSearchPostActivity activity;
    private final MessageDialog dialog;

    ExitDialogClickListener(SocialSearchPostActivity activity, MessageDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
