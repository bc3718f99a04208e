/*
 * Result callback for the group job queued by FriendInviteClickListener. It closes the wait dialog
 * and reports the outcome to the UnknownFriendMenuHandler, reached through owner.owner.
 */
package kr.co.rensafen.hug.ui.chatroom.control.click;

import kr.co.rensafen.library.ContactStateHelper;
import kr.co.rensafen.library.WaitDialog;
import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.ui.data.DataContact;

class FriendInviteCallback implements ResultCallback {

    private final WaitDialog waitDialog;
    private final DataContact contact;

    final FriendInviteClickListener owner;

    FriendInviteCallback(FriendInviteClickListener owner,
                                         WaitDialog waitDialog, DataContact contact) {
        this.owner = owner;
        this.waitDialog = waitDialog;
        this.contact = contact;
    }

    @Override
    public void onResult(int resultCode, Object result, Object notificationType) {
        try {
            // The wait dialog is dismissed for every result code, including ones the switch
            // ignores.
            if (waitDialog != null && waitDialog.isShowing())
                waitDialog.dismiss();

            // -1 reports failure with updateFriendState(false). 200 calls blockContact for a
            // contact that lacks state 512, then reports updateFriendState(true). Any other code
            // only closes the dialog.
            switch (resultCode) {
                case -1: {
                    owner.owner.updateFriendState(false);
                    break;
                }
                case 200: {
                    if ((contact != null) && (contact.hasState(512) == false)) {
                        ContactStateHelper.blockContact(contact);
                    }
                    owner.owner.updateFriendState(true);
                    break;
                }
            }
        } catch (Exception e) {
            // Exceptions are printed and swallowed, so a failure here leaves the friend state
            // unreported.
            e.printStackTrace();
        }
    }
};
