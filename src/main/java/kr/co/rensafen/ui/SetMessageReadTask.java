/*
 * Updates one DataMessage in the shared ChatMessageStore with the flag true and returns false.
 */
package kr.co.rensafen.ui;

import kr.co.rensafen.hug.ui.chatroom.messages.ChatMessageStore;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.ui.data.DataMessage;

class SetMessageReadTask extends BaseNamedItem {
    DataMessage message; 
    
    public SetMessageReadTask(DataMessage message) {
        this.message = message;
    }

    @Override
    public boolean isEnabled() {
        ChatMessageStore.getInstance().updateMessage(message, true);
        return false;
    }

}
