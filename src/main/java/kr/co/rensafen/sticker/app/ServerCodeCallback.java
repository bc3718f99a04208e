/*
 * Download result callback that maps a result code to an action on the TransferItem passed as
 * data: failure codes set its state to 192 and keep the other two fields, completion stops its
 * download job by title, and other codes do nothing.
 */
package kr.co.rensafen.sticker.app;

import kr.co.rensafen.client.controller.ThreadDownloadManager;
import kr.co.rensafen.library.MessageStateCallback;
import kr.co.rensafen.library.MessageStateCallback.MessageStateUpdater;
import kr.co.rensafen.library.TransferItem;
import kr.co.rensafen.social.controller.ResultCallback;

class ServerCodeCallback implements ResultCallback {
    final TestSelfSticker.StickerTestMenu menu;

    ServerCodeCallback(TestSelfSticker.StickerTestMenu menu) {
        this.menu = menu;
    }

    public void onResult(int result, Object data, Object extra) {
        // The cast runs before the switch for every code, so data that is not a TransferItem
        // throws ClassCastException even for ignored codes.
        TransferItem transferItem = (TransferItem) data;
        switch (result) {

            default:
                return;
            case MessageStateCallback.MSG_ON_FAILED:
            case 1193:
            case 1194:
                MessageStateCallback.MessageStateUpdater.applyState(transferItem, 192, MessageStateUpdater.KEEP, MessageStateUpdater.KEEP);
                return;
            case MessageStateCallback.MSG_COMPLETED:
        }
        ThreadDownloadManager.stopJob(transferItem.title);
    }
}
