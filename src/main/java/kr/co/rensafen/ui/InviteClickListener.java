/*
 * Click handler that opens a group chat from a user list. It closes the dialog and reads the open
 * room's creator usn for the owner's roomId. It then refreshes each listed usn that the connection
 * does not yet know as a contact, and finally opens the group chat with the list, room id and
 * creator.
 */
package kr.co.rensafen.ui;

import android.view.View;

import java.util.ArrayList;

import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.controller.ChatNavigator;
import kr.co.rensafen.library.ContactStateHelper;
import kr.co.rensafen.social.ui.data.DataSocialRoom;
import kr.co.rensafen.social.ui.data.SocialDataStore;

class InviteClickListener implements View.OnClickListener {
    final SocialMain owner;
    private final kr.co.rensafen.library.MessageDialog dialog;
    private final ArrayList userList;

    InviteClickListener(SocialMain owner, kr.co.rensafen.library.MessageDialog dialog, ArrayList userList) {
        this.owner = owner;
        this.dialog = dialog;
        this.userList = userList;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        DataSocialRoom room = SocialDataStore.getOpenRoom(owner.roomId);
        // When no open room is found, the creator is passed on as an empty string.
        String creatorUsn = "";
        if (room != null) {
            creatorUsn = room.getCreatorUsn();
        }
        // Members who are no contacts yet (the member list made them, SocialJsonParser.parseUser) are
        // added, so the room keeps them.
        for (Object usn : userList) {
            // Each entry is cast to String, so the list must hold only usn strings. An unknown usn
            // is refreshed with the contact object DataContainer returns for it.
            if (SessionManager.getConnection().getContact((String) usn) == null) {
                ContactStateHelper.refreshContact(DataContainer.getContact((String) usn));
            }
        }
        // This runs after the loop, so every member is refreshed before the chat opens.
        ChatNavigator.openGroupChat(owner, userList, owner.roomId, creatorUsn);
    }
}
