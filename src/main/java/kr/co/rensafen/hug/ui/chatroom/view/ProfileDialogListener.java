/*
 * After a selection in the profile popup opened from a member row, redraws the contact list and
 * has the chat activity refresh its unknown-friend state.
 */
package kr.co.rensafen.hug.ui.chatroom.view;

import kr.co.rensafen.ui.data.DataContact;
import kr.co.rensafen.ui.popup.ProfilePopupDialog;

class ProfileDialogListener implements ProfilePopupDialog.ProfileSelectListener {
    final ChatRoomContactAdapter adapter;

    ProfileDialogListener(final ChatRoomContactAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onProfileSelected(final DataContact contact) {
        adapter.notifyDataSetChanged();
        adapter.activity.updateUnknownFriendState();
    }
}
