/*
 * Transfer listener for gallery sends that turns each transfer event into a message state update
 * through MessageStateUpdater.
 */
package kr.co.rensafen.social.ui.editor;

import kr.co.rensafen.library.MessageStateCallback;
import kr.co.rensafen.library.TransferItem;

class GalleryUploadCallbacks implements MessageStateCallback {
	final SocialPostAttachmentGallery galleryActivity;
	GalleryUploadCallbacks(SocialPostAttachmentGallery galleryActivity) {
		this.galleryActivity = galleryActivity;
	}
	@Override
	public void onFailed(TransferItem item) {
		// Failure, cancel and progress all apply the same triple 387, 2, 4444; only completion
		// differs, with 393, 4444, 4444.
		MessageStateCallback.MessageStateUpdater.applyState(item, 387, 2, 4444);
	}
	@Override
	public void onCompleted(TransferItem item) {
		MessageStateCallback.MessageStateUpdater.applyState(item, 393, 4444, 4444);
	}
	@Override
	public void onCancelled(TransferItem item) {
		MessageStateCallback.MessageStateUpdater.applyState(item, 387, 2, 4444);
	}
	@Override
	public void onProgress(TransferItem item, int progress) {
		MessageStateCallback.MessageStateUpdater.applyState(item, 387, 2, 4444);	}
	@Override
	public void onUpdated(TransferItem item) {}
	@Override
	public void onStarted(TransferItem item) {
		// On start the item's content is loaded instead of a state being applied.
		MessageStateCallback.MessageStateUpdater.loadContent(item);
	}
}
