/*
 * Turns transfer lifecycle events for a TransferItem into state updates through
 * MessageStateUpdater, with cancel and progress applying the same state. A start loads the item's
 * content and updates are ignored.
 */
package kr.co.rensafen.ui.file;

import kr.co.rensafen.R;
import kr.co.rensafen.library.MessageStateCallback;
import kr.co.rensafen.library.TransferItem;
import kr.co.rensafen.ui.MessageDispatcher;

class FileErrorHandler implements MessageStateCallback {

	@Override
	public void onCancelled(TransferItem item) {
		MessageStateUpdater.applyState(item, 196, MessageStateUpdater.KEEP, 1);
	}

	@Override
	public void onCompleted(TransferItem item) {
		MessageStateUpdater.applyState(item, 16514, 1, 4000);

	}

	@Override
	public void onFailed(TransferItem item) {
		MessageStateUpdater.applyState(item, 198, 1, 5);
	}

	@Override
	public void onProgress(TransferItem item, int reason) {
		MessageStateUpdater.applyState(item, 196, MessageStateUpdater.KEEP, 1);
		
		// 1196: not enough storage
		if (reason == 1196) {
			// On a storage shortage the transfer is also reported, a toast is shown and the retry
			// entry for the item's title is removed along with the reason.
			MediaTransferHelper.notifyTransfer(item);
			MessageDispatcher.showToast(R.string.file_not_enough_storage, 0);
			ImageLoaderThread.removeJobRetry(item.title, reason);
		}
	}

	@Override
	public void onStarted(TransferItem item) {
		MessageStateUpdater.loadContent(item);
	}

	@Override
	public void onUpdated(TransferItem item) {
	}
}
