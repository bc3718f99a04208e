/*
 * Click handler for a SocialRoomMemberActivity message dialog. A click only dismisses the dialog
 * and leaves the activity untouched.
 */
package kr.co.rensafen.social.ui;

import android.view.View;

import kr.co.rensafen.library.MessageDialog;

class DismissDialogClickListener implements View.OnClickListener {
    final SocialRoomMemberActivity activity;
    private final MessageDialog dialog;

    DismissDialogClickListener(SocialRoomMemberActivity activity, MessageDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
