package kr.co.rensafen.sticker.model2;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.library.MessageStateCallback;
import kr.co.rensafen.library.MessageStateCallback.MessageStateUpdater;
import kr.co.rensafen.library.TransferItem;
import kr.co.rensafen.social.controller.ResultCallback;

/**
 * Handles file transfer results for an UploadThread. 1192 moves on to the metadata upload. 1191
 * and 1193 redraw the item's message (flag 128) and report -10 to the owner's callback. Any other
 * code is ignored.
 */
class StickerUploadCallback implements ResultCallback {
	final StickerStore.UploadThread owner;
	StickerUploadCallback(StickerStore.UploadThread owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onResult(int resultId, Object param1, Object param2) 
	{
		// The cast runs for every result id, so param1 must be a TransferItem or null whatever the
		// code.
		TransferItem item = (TransferItem) param1;
		switch (resultId) {
		case MessageStateCallback.MSG_COMPLETED:
			synchronized (this) {
				owner.uploadMeta();
			}
			break;
		case MessageStateCallback.MSG_ON_FAILED:
		case 1193:
			 MessageStateCallback.updater.applyState(item, 128, MessageStateUpdater.KEEP, MessageStateUpdater.KEEP);
			DebugLog.warn("sticker", "sticker file upload failed");
			 owner.callback.onResult(-10, null, null);
			 break;
		}
	}

}
