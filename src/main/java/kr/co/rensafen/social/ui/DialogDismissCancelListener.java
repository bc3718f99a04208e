package kr.co.rensafen.social.ui;

import android.content.DialogInterface;

import kr.co.rensafen.library.MessageDialog;

/**
 * Same as the click variant, but runs when the dialog is cancelled (for example by back press). It
 * dismisses the dialog, then invites the chat room's members to the new club.
 */
class DialogDismissCancelListener implements DialogInterface.OnCancelListener {
    final SocialCreateRoomActivity activity;
    private final MessageDialog dialog;

    DialogDismissCancelListener(SocialCreateRoomActivity activity, MessageDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onCancel(DialogInterface arg0)
    {
        dialog.dismiss();
        activity.inviteMembers();
    }
}
