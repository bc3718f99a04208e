package kr.co.rensafen.social.ui;

import android.view.View;

import kr.co.rensafen.library.MessageDialog;

/**
 * Dismisses the given dialog first, then invites the chat room's members to the new club.
 */
class DialogDismissClickListener implements View.OnClickListener {
    final SocialCreateRoomActivity activity;
    private final MessageDialog dialog;

    DialogDismissClickListener(SocialCreateRoomActivity activity, MessageDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v)
    {
        dialog.dismiss();
        activity.inviteMembers();
    }
}
