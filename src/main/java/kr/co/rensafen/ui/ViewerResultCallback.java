/*
 * Reports transfer events to the image viewer. Failure, completion, cancellation and progress each
 * broadcast one reused intent with an isSucc flag. Each then passes the item and fixed codes to
 * the shared state handler. Start and update events do nothing.
 */
package kr.co.rensafen.ui;

import android.content.Intent;

import kr.co.rensafen.library.MessageStateCallback;
import kr.co.rensafen.library.TransferItem;

class ViewerResultCallback implements MessageStateCallback {
	
	final DynamicImageViewer viewer;
	Intent intent;
	
	ViewerResultCallback(DynamicImageViewer viewer) {
		this.viewer = viewer;
		// One intent is built here and reused, so extras set by earlier callbacks stay on it;
		// isExist set to false on cancel is still present in any later broadcast.
		intent = new Intent("com.rensafen.msg.ui.DynamicImageViewer");
	}

	@Override
	public void onFailed(TransferItem downloadItem) {
		intent.putExtra("isSucc", false);
		viewer.sendBroadcast(intent);
		MessageStateCallback.STATE_HANDLER.applyState(downloadItem, 224, 4444, 4444);
	}

	@Override
	public void onStarted(TransferItem downloadItem) {}

	@Override
	public void onUpdated(TransferItem downloadItem) {}

	@Override
	public void onCompleted(TransferItem downloadItem) {
		intent.putExtra("isSucc", true);
		viewer.sendBroadcast(intent);
		// Completion is the only path that sends isSucc true, and the only one that passes 160
		// rather than 224 to applyState.
		MessageStateCallback.STATE_HANDLER.applyState(downloadItem, 160, 4444, 4444);
	}

	@Override
	public void onCancelled(TransferItem downloadItem) {
		intent.putExtra("isSucc", false);
		intent.putExtra("isExist", false);
		viewer.sendBroadcast(intent);
		MessageStateCallback.STATE_HANDLER.applyState(downloadItem, 224, 4444, 4444);
	}

	@Override
	public void onProgress(TransferItem downloadItem, int progress) {
		intent.putExtra("isSucc", false);
		viewer.sendBroadcast(intent);
		MessageStateCallback.STATE_HANDLER.applyState(downloadItem, 224, 4444, 4444);
	}
	
}
