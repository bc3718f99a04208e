/*
 * Click handler for a SocialRoomMemberActivity message dialog. Any click on the attached view
 * dismisses the dialog and does nothing else.
 */
package kr.co.rensafen.social.ui;

import android.view.View;

import kr.co.rensafen.library.MessageDialog;

class CloseDialogClickListener implements View.OnClickListener {
    final SocialRoomMemberActivity activity;
    private final MessageDialog dialog;

    CloseDialogClickListener(SocialRoomMemberActivity activity, MessageDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
