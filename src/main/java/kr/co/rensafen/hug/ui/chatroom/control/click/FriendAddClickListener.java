/*
 * Dialog button handler for adding the contact as a friend. If the contact is already a friend, it
 * shows the already_friend toast; otherwise it calls ContactStateHelper.refreshContact. In both
 * cases it then dismisses the dialog and asks the room fragment's activity to refresh its
 * unknown-friend state.
 */
package kr.co.rensafen.hug.ui.chatroom.control.click;

import android.view.View;
import android.widget.Toast;

import kr.co.rensafen.R;
import kr.co.rensafen.library.ContactStateHelper;
import kr.co.rensafen.library.MessageDialog;
import kr.co.rensafen.ui.data.DataContact;

class FriendAddClickListener implements View.OnClickListener {

    private final DataContact contact;
    private final MessageDialog dialog;

    final UnknownFriendMenuHandler owner;

    FriendAddClickListener(UnknownFriendMenuHandler owner,
                                  DataContact contact, MessageDialog dialog) {
        this.owner = owner;
        this.contact = contact;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        /* if already friend, only notify */
        if (contact.isMyFriend()) {
            Toast.makeText(owner.view.getContext(), R.string.already_friend, Toast.LENGTH_SHORT).show();
        } else {
            ContactStateHelper.refreshContact(contact);
        }
        dialog.dismiss();
        // Runs on both branches, so the unknown-friend UI is refreshed even when nothing changed.
        owner.roomFragment.getActivity().updateUnknownFriendState();
    }
};
