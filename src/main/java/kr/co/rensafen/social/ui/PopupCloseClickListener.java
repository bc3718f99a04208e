/*
 * Click handler for a search-screen popup dialog. Any click on the attached view dismisses the
 * dialog and does nothing more.
 */
package kr.co.rensafen.social.ui;

import android.view.View;

import kr.co.rensafen.library.MessageDialog;

class PopupCloseClickListener implements View.OnClickListener {
    final SocialSearchPostActivity activity;
    private final MessageDialog dialog;

    PopupCloseClickListener(SocialSearchPostActivity activity, MessageDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
