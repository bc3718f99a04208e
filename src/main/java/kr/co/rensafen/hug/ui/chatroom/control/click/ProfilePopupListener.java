/*
 * When a profile is picked in the profile popup, posts message 1 with null data through
 * ChatRoomHandler. It then finishes the activity that hosts the chat room controller.
 */
package kr.co.rensafen.hug.ui.chatroom.control.click;

import kr.co.rensafen.hug.ui.chatroom.control.ChatRoomHandler;
import kr.co.rensafen.ui.data.DataContact;
import kr.co.rensafen.ui.popup.ProfilePopupDialog;

/**
 * 프로필 선택 리스너
 */
class ProfilePopupListener implements ProfilePopupDialog.ProfileSelectListener {

    final MessageClickHandler controller;

    ProfilePopupListener(MessageClickHandler controller) {
        this.controller = controller;
    }

    @Override
    public void onProfileSelected(DataContact contact) {
        ChatRoomHandler.post(1, null);

        controller.controller.getActivity().finish();
    }
}
