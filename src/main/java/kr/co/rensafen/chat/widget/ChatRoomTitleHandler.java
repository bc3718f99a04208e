/*
 * Handles taps on the chat room title layer: action 0 opens group member status or a contact
 * profile, 2 finishes the room activity, 3 toggles its right menu, and other values do nothing.
 */
package kr.co.rensafen.chat.widget;

import android.widget.Toast;

import kr.co.rensafen.R;
import kr.co.rensafen.ui.TitleLayerForChatRoom;
import kr.co.rensafen.ui.popup.ProfilePopupDialog;

class ChatRoomTitleHandler implements TitleLayerForChatRoom.ChatRoomActionListener {
    final ChatRoomTitleController controller;

    ChatRoomTitleHandler(ChatRoomTitleController controller) {
        super();
        this.controller = controller;
    }

    @Override
    public void onAction(int action, Object data) {
        // && binds tighter than ||, so actions are dropped when no chat room is attached, or when
        // input is locked in a room that is not a brand room.
        if(this.controller.chatRoom == null || this.controller.chatRoom.isInputLocked() && !this.controller.chatRoom.isBrandRoom()) {
            return;
        }
        else {
            switch(action) {
                case 0:
                    if(this.controller.isGroup) {
                        // With the panel showing and the drawer open, neither status call runs,
                        // but open panels are still dismissed below.
                        if(this.controller.shakeController.isShowing() && !this.controller.chatRoom.isDrawerOpen()) {
                            this.controller.notifyPrivateStatus();
                        }
                        else if(!this.controller.shakeController.isShowing()) {
                            this.controller.notifyGroupStatus();
                        }

                        this.controller.chatRoom.dismissOpenPanels();
                    }
                    else if(this.controller.contact != null && this.controller.contact.hasState(1) && (!this.controller.chatRoom.isVoipVisible())) {
                        ProfilePopupDialog.show(this.controller.chatRoom, this.controller.contact, new ProfileSelectedHandler(this));
                    }
                    else if(this.controller.contact == null || !this.controller.contact.hasState(1)) {
                        Toast.makeText(this.controller.chatRoom, this.controller.chatRoom.getString(R.string.send_message_failed_reason_uninstalled), Toast.LENGTH_SHORT).show();
                    }

                    break;
                case 2:
                    this.controller.chatRoom.finish();
                    break;
                case 3: {
                    this.controller.chatRoom.toggleRightMenu();
                    break;
                }
            }

        }
    }
}
