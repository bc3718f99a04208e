/*
 * Reacts to transfer-state callbacks by handing each item to the shared updater. Failure, progress
 * and cancellation pass one set of arguments and completion passes a different set. A start loads
 * the item's content, and an update is ignored.
 */
package kr.co.rensafen.hug.ui.chatroom.control;

import kr.co.rensafen.library.MessageStateCallback;
import kr.co.rensafen.library.TransferItem;

public class ChatRoomHubListener implements MessageStateCallback {
    private ChatRoomController controller;

    public ChatRoomHubListener(ChatRoomController controller) {
        this.controller = controller;
    }

    @Override
    public void onFailed(TransferItem item) {
        MessageStateCallback.updater.applyState(item, 387, 2, 4444);
    }

    @Override
    public void onCompleted(TransferItem item) {
        MessageStateCallback.updater.applyState(item, 12685, 4444, 4);
    }

    @Override
    public void onStarted(TransferItem mediaItem) {
        MessageStateCallback.updater.loadContent(mediaItem);
    }

    @Override
    public void onUpdated(TransferItem mediaItem) {
    }

    @Override
    public void onProgress(TransferItem mediaItem, int progress) {
        MessageStateCallback.updater.applyState(mediaItem, 387, 2, 4444);
    }

    @Override
    public void onCancelled(TransferItem dataFile) {
        MessageStateCallback.updater.applyState(dataFile, 387, 2, 4444);
    }
}
