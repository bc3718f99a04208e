/*
 * Adds one DataMessage with no Bundle to the shared ChatMessageStore and then sorts the store's
 * messages, so the new entry takes its sorted place; returns false.
 */
package kr.co.rensafen.ui;

import android.os.Bundle;

import kr.co.rensafen.hug.ui.chatroom.messages.ChatMessageStore;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.ui.data.DataMessage;

class OpenChatMessageTask extends BaseNamedItem {
    DataMessage message;

    public OpenChatMessageTask(DataMessage message) {
        this.message = message;
    }

    @Override
    public boolean isEnabled() {
        ChatMessageStore.getInstance().addMessage(message, (Bundle) null);
        ChatMessageStore.getInstance().sortMessages();
        
        return false;
    }
}
