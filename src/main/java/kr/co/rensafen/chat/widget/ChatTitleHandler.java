/*
 * Carries out the title controller's UI work for messages posted by its timer tasks and notify
 * methods. what 0 refreshes the online state and requests a sync; 1 shows the member panel and 2
 * hides it.
 */
package kr.co.rensafen.chat.widget;

import android.os.Handler;
import android.os.Message;

import kr.co.rensafen.ui.MessageDispatcher;

class ChatTitleHandler extends Handler {
    final ChatRoomTitleController owner;

    ChatTitleHandler(ChatRoomTitleController owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                owner.updateOnlineState();
                MessageDispatcher.requestSync();
                break;
            case 2:
                if (owner.shakeController != null) {
                    owner.shakeController.hidePanel(((Boolean) msg.obj).booleanValue());
                    // After a show or hide, both panel messages are removed so that a queued or
                    // delayed opposite request, such as the 3 s hide from startShake, cannot undo
                    // the change. The keyboard layout is then laid out again.
                    owner.messageHandler.removeMessages(1);
                    owner.messageHandler.removeMessages(2);
                    if (owner.chatRoom != null) {
                        owner.chatRoom.getKeyboardLayout().requestLayout();
                    }
                }
                break;
            case 1:
                if (owner.shakeController != null) {
                    owner.shakeController.showPanel(((Boolean) msg.obj).booleanValue());
                    owner.messageHandler.removeMessages(2);
                    owner.messageHandler.removeMessages(1);
                    if (owner.chatRoom != null) {
                        owner.chatRoom.getKeyboardLayout().requestLayout();
                    }
                }
                break;
        }
    }
}
