/*
 * Handles a dialog button click for the given contact. If the contact has state 512, it shows the
 * already_blocked_friend toast; otherwise it calls ContactStateHelper.blockContact. Either way it
 * then dismisses the dialog and asks the room fragment's activity to refresh its unknown-friend
 * state, using the view and room fragment of the owning UnknownFriendMenuHandler.
 */
package kr.co.rensafen.hug.ui.chatroom.control.click;

import android.view.View;
import android.widget.Toast;

import kr.co.rensafen.R;
import kr.co.rensafen.library.ContactStateHelper;
import kr.co.rensafen.library.MessageDialog;
import kr.co.rensafen.ui.data.DataContact;

class BlockedFriendAddListener implements View.OnClickListener {

    private final MessageDialog dialog;
    private final DataContact contact;

    final UnknownFriendMenuHandler owner;

    BlockedFriendAddListener(UnknownFriendMenuHandler owner,
                                    MessageDialog dialog, DataContact contact) {
        this.owner = owner;
        this.dialog = dialog;
        this.contact = contact;
    }

    @Override
    public void onClick(View v) {
        // Any exception from blocking or refreshing is printed rather than rethrown, and the
        // finally block still dismisses the dialog on that path.
        try {
            if (contact.hasState(512)) {
                Toast.makeText(owner.view.getContext(), R.string.already_blocked_friend, Toast.LENGTH_SHORT).show();
            } else {
                ContactStateHelper.blockContact(contact);
            }
            dialog.dismiss();
            // This runs after blocking, so the refreshed state can reflect the change made just
            // above.
            owner.roomFragment.getActivity().updateUnknownFriendState();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dialog.dismiss();
        }
    }
};
