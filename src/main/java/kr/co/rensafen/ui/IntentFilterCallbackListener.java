/*
 * Routes transfer state callbacks from the library to MessageStateUpdater. A start loads the
 * item's content, while failure, cancel and progress all apply one set of state values and
 * completion applies another.
 */
package kr.co.rensafen.ui;

import kr.co.rensafen.library.MessageStateCallback;
import kr.co.rensafen.library.TransferItem;

class IntentFilterCallbackListener implements MessageStateCallback {
	
	final IntentActionFilterActivity activity;

	IntentFilterCallbackListener(IntentActionFilterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFailed(TransferItem item) {
		MessageStateUpdater.applyState(item,
				387,
				2,
				4444);
	}

	@Override
	public void onCompleted(TransferItem item) {
		MessageStateUpdater.applyState(item,
				393,
				4444,
				4444); 
	}

	@Override
	public void onStarted(TransferItem item) {
		MessageStateUpdater.loadContent(item);
	}

	@Override
	public void onCancelled(TransferItem item) {
		MessageStateUpdater.applyState(item,
				387,
				2,
				4444);
	}

	@Override
	public void onProgress(TransferItem item, int progress) {
		// Progress reapplies the same values as failure and cancel, and the progress number itself
		// is not passed on.
		MessageStateUpdater.applyState(item,
				387,
				2,
				4444);
	}

	/**
	 * Updates are ignored.
	 */
	@Override
	public void onUpdated(TransferItem item) {
	}
}
