/*
 * After a profile popup opened from the chat room title reports a selection, refreshes the chat
 * room's unknown-friend state; the chosen contact is ignored.
 */
package kr.co.rensafen.chat.widget;

import kr.co.rensafen.ui.data.DataContact;
import kr.co.rensafen.ui.popup.ProfilePopupDialog;

class ProfileSelectedHandler implements ProfilePopupDialog.ProfileSelectListener {
    final ChatRoomTitleHandler titleHandler;

    ProfileSelectedHandler(ChatRoomTitleHandler handler) {
        super();
        this.titleHandler = handler;
    }

    @Override
    public void onProfileSelected(DataContact contact) {
        this.titleHandler.controller.chatRoom.updateUnknownFriendState();
    }
}
