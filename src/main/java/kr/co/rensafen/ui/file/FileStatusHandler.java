/*
 * Routes transfer events for an ImageTask's download back to its view. Each handled event first
 * checks that the owner is in small mode or that its view tag still matches, so a view now used
 * for other content is not touched. Completion runs the item's callbacks, while cancel, failure
 * and progress set the sticker image for the owner's view, position and size. Start and update are
 * ignored.
 */
package kr.co.rensafen.ui.file;

import kr.co.rensafen.library.MessageStateCallback;
import kr.co.rensafen.library.TransferItem;
import kr.co.rensafen.ui.MessageDispatcher;

class FileStatusHandler implements MessageStateCallback {
	final ImageTask owner;

	FileStatusHandler(ImageTask owner) {
		this.owner = owner;
	}

	@Override
	public void onCancelled(TransferItem item) {
		if (owner.smallMode || owner.isTagMatching()) {
			// Any size other than 4 resets the image shown for the owner's view at its
			// position.
			if (owner.size != 4) {
				MessageDispatcher.setStickerImage(owner.view, owner.position, owner.size);
			} else if (owner.size == 5715 && owner.controller != null) {
				owner.controller.onResult(0, null, null);
			}
		}
	}

	@Override
	public void onCompleted(TransferItem item) {
		if (owner.smallMode || owner.isTagMatching()) {
			// Completion hands off to the callbacks collected on the item instead of drawing the
			// image here.
			ImageLoaderThread.runAll(item.callbacks);
		}
	}

	@Override
	public void onFailed(TransferItem item) {
		if (owner.smallMode || owner.isTagMatching()) {
			if (owner.size != 4) {
				MessageDispatcher.setStickerImage(owner.view, owner.position, owner.size);
			} else if (owner.size == 5715 && owner.controller != null) {
				owner.controller.onResult(0, null, null);
			}
		}
	}

	@Override
	public void onProgress(TransferItem item, int progress) {
		if (owner.smallMode || owner.isTagMatching()) {
			if (owner.size != 4) {
				MessageDispatcher.setStickerImage(owner.view, owner.position, owner.size);
			} else if (owner.size == 5715 && owner.controller != null) {
				owner.controller.onResult(0, null, null);
			}
		}
	}

	@Override
	public void onStarted(TransferItem item) {
	}

	@Override
	public void onUpdated(TransferItem item) {
	}
}
