/*
 * Routes transfer callbacks to MessageStateUpdater. Start loads the item's content, and progress
 * and completion apply the same state triple. Cancellation and failure each apply their own
 * triple, and updates are ignored.
 */
package kr.co.rensafen.client.controller;

import kr.co.rensafen.library.MessageStateCallback;
import kr.co.rensafen.library.TransferItem;

class JobEventHandler implements MessageStateCallback {
	@Override
	public void onCompleted(TransferItem item) {
		MessageStateUpdater.applyState(item, 452, 4444, 1);
	}

	@Override
	public void onStarted(TransferItem item) {
		MessageStateUpdater.loadContent(item);
	}

	@Override
	public void onUpdated(TransferItem item) {
	}

	@Override
	public void onProgress(TransferItem item, int percent) {
		// Progress uses the same arguments as completion, and the percent value is not passed on.
		MessageStateUpdater.applyState(item, 452, 4444, 1);
	}

	@Override
	public void onCancelled(TransferItem item) {
		MessageStateUpdater.applyState(item, 390, 1, 4);
	}

	@Override
	public void onFailed(TransferItem item) {
		MessageStateUpdater.applyState(item, 454, 1, 5);
	}
}
