/*
 * Removes a DataMessage from the shared ChatMessageStore, handing the callback along, and then
 * reloads the store, in that order; returns false.
 */
package kr.co.rensafen.ui;

import kr.co.rensafen.hug.ui.chatroom.messages.ChatMessageStore;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.ui.data.DataMessage;

class OpenChatMessageCallbackTask extends BaseNamedItem {
    DataMessage message;
    ResultCallback callback;

    public OpenChatMessageCallbackTask(DataMessage message, ResultCallback callback) {
        this.message = message;
        this.callback = callback;
    }

    @Override
    public boolean isEnabled() {
        ChatMessageStore.getInstance().removeMessage(message, callback);
        ChatMessageStore.getInstance().reload();
        
        return false;
    }
}
