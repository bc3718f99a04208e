/*
 * Negative-button handler for a contact invite dialog in the unknown-friend menu; it only
 * dismisses the dialog.
 */
package kr.co.rensafen.hug.ui.chatroom.control.click;

import android.view.View;

import kr.co.rensafen.library.MessageDialog;

class ContactInviteDismissListener implements View.OnClickListener {

    private final MessageDialog dialog;

    final UnknownFriendMenuHandler owner;

    ContactInviteDismissListener(UnknownFriendMenuHandler owner,
                                        MessageDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
};
