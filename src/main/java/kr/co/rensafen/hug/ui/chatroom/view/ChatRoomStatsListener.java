/*
 * Maps transfer events for an item onto MessageStateUpdater. Failure, cancel and progress pass the
 * arguments 387, 2, 4444, and completion passes 393, 4444, 4444. A start event loads the item's
 * content instead of applying a state.
 */
package kr.co.rensafen.hug.ui.chatroom.view;

import kr.co.rensafen.library.MessageStateCallback;
import kr.co.rensafen.library.TransferItem;

class ChatRoomStatsListener implements MessageStateCallback {
    final ChatRoomHugActivity activity;
    ChatRoomStatsListener(ChatRoomHugActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUpdated(TransferItem item) {
    }

    @Override
    public void onFailed(TransferItem item) {
        MessageStateCallback.MessageStateUpdater.applyState(item,
                387, 2,
                4444);
    }


    @Override
    public void onCompleted(TransferItem item) {
        MessageStateCallback.MessageStateUpdater.applyState(item,
                393, 4444,
                4444);
    }


    @Override
    public void onCancelled(TransferItem item) {
        MessageStateCallback.MessageStateUpdater.applyState(item,
                387, 2,
                4444);

    }


    /**
     * The progress value is not passed on. Each progress event applies the same arguments as
     * onFailed and onCancelled.
     */
    @Override
    public void onProgress(TransferItem item, int progress) {
        MessageStateCallback.MessageStateUpdater.applyState(item,
                387, 2,
                4444);
    }


    @Override
    public void onStarted(TransferItem item) {
        MessageStateCallback.MessageStateUpdater.loadContent(item);
    }
}
