/*
 * Transfer callback for a profile image download that updates the ProfilePopupDialog and records a
 * state on the TransferItem through MessageStateUpdater. Completion shows the downloaded body and
 * applies code 160. Progress, cancellation and failure apply code 224. Cancellation restores the
 * default image, and progress and failure show toasts.
 */
package kr.co.rensafen.ui.popup;

import android.widget.Toast;

import kr.co.rensafen.R;
import kr.co.rensafen.library.MessageStateCallback;
import kr.co.rensafen.library.TransferItem;
import kr.co.rensafen.ui.MessageDispatcher;

class ProfileDownloadListener implements MessageStateCallback {
	final ProfilePopupDialog dialog;

	ProfileDownloadListener(ProfilePopupDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onStarted(TransferItem item) {}

	@Override
	public void onUpdated(TransferItem item) {}
	@Override
	public void onCompleted(TransferItem item) {
		dialog.showDownloadedImage(item.body);
		MessageStateCallback.MessageStateUpdater.applyState(item, 160, 4444, 4444);
	}
	@Override
	public void onProgress(TransferItem item, int percent) {
		MessageStateCallback.MessageStateUpdater.applyState(item, 224, 4444, 4444);
		// This runs on every progress report, not only once.
		MessageDispatcher.showToast(dialog.context.getString(R.string.download_failed_please_retry), Toast.LENGTH_LONG);
	}
	@Override
	public void onCancelled(TransferItem item) {
		MessageStateCallback.MessageStateUpdater.applyState(item, 224, 4444, 4444);
		dialog.showDefaultImage();
	}
	@Override
	public void onFailed(TransferItem item) {
		MessageStateCallback.MessageStateUpdater.applyState(item, 224, 4444, 4444);
		MessageDispatcher.showToast(R.string.connect_failed_please_retry, Toast.LENGTH_SHORT);
	}
}
