package kr.co.rensafen.chat.widget;

import android.widget.Toast;

import kr.co.rensafen.R;
import kr.co.rensafen.ui.TitleLayerForChatRoom;
import kr.co.rensafen.ui.popup.ProfilePopupDialog;

class ChatRoomTitleHandler implements TitleLayerForChatRoom.ChatRoomActionListener {
    final ChatRoomTitleController chatRoom;

    ChatRoomTitleHandler(ChatRoomTitleController controller) {
        super();
        this.chatRoom = controller;
    }

    @Override
    public void onAction(int action, Object data) {
        if(this.chatRoom.chatRoom == null || this.chatRoom.chatRoom.isInputLocked() && !this.chatRoom.chatRoom.isBrandRoom()) {
            return;
        }
        else {
            switch(action) {
                case 0:
                    if(this.chatRoom.isGroup) {
                        if(this.chatRoom.shakeController.isShowing() && !this.chatRoom.chatRoom.isDrawerOpen()) {
                            this.chatRoom.notifyPrivateStatus();
                        }
                        else if(!this.chatRoom.shakeController.isShowing()) {
                            this.chatRoom.notifyGroupStatus();
                        }

                        this.chatRoom.chatRoom.dismissOpenPanels();
                    }
                    else if(this.chatRoom.contact != null && this.chatRoom.contact.hasState(1) && (!this.chatRoom.chatRoom.isVoipVisible())) {
                        ProfilePopupDialog.show(this.chatRoom.chatRoom, this.chatRoom.contact, new ProfileSelectedHandler(this));
                    }
                    else if(this.chatRoom.contact == null || !this.chatRoom.contact.hasState(1)) {
                        Toast.makeText(this.chatRoom.chatRoom, this.chatRoom.chatRoom.getString(R.string.send_message_failed_reason_uninstalled), Toast.LENGTH_SHORT).show();
                    }

                    break;
                case 2:
                    this.chatRoom.chatRoom.finish();
                    break;
                case 3: {
                    this.chatRoom.chatRoom.toggleRightMenu();
                    break;
                }
            }

        }
    }
}
