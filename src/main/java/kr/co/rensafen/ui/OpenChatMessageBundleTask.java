/*
 * Adds one DataMessage with its Bundle to the shared ChatMessageStore, then calls
 * BroadcastSender.noOp, which does nothing; returns false.
 */
package kr.co.rensafen.ui;

import android.os.Bundle;

import kr.co.rensafen.hug.ui.chatroom.messages.ChatMessageStore;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.ui.data.DataMessage;

class OpenChatMessageBundleTask extends BaseNamedItem {
    DataMessage message;
    Bundle bundle;

    public OpenChatMessageBundleTask(DataMessage message, Bundle bundle) {
        this.message = message;
        this.bundle = bundle;
    }

    @Override
    public boolean isEnabled() {
        ChatMessageStore.getInstance().addMessage(message, bundle);
        BroadcastSender.noOp();
        return false;
    }
}
