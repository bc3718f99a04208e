/*
 * Click handler for a search-screen popup dialog. It dismisses the dialog on a click and leaves
 * the activity as it is.
 */
package kr.co.rensafen.social.ui;

import android.view.View;

import kr.co.rensafen.library.MessageDialog;

class PopupDismissClickListener implements View.OnClickListener {
    final SocialSearchPostActivity activity;
    private final MessageDialog dialog;

    PopupDismissClickListener(SocialSearchPostActivity activity, MessageDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
