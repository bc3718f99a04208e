/*
 * Receives the outcome of the download queued for a StickerDownloadTask. Codes 1191, 1193 and 1194
 * mark the transfer item and remove the task's category id from pendingTasks. Code 1192 stops the
 * job named by the item's title and notifies the optional listener. Other codes do nothing.
 */
package kr.co.rensafen.social.ui.data;

import kr.co.rensafen.client.controller.ThreadDownloadManager;
import kr.co.rensafen.library.MessageStateCallback;
import kr.co.rensafen.library.TransferItem;
import kr.co.rensafen.social.controller.ResultCallback;

class ReleaseCallback implements ResultCallback {
	private final StickerImageLoader.LoadCallback listener;
	final StickerImageLoader.StickerDownloadTask holder;

	ReleaseCallback(StickerImageLoader.StickerDownloadTask holder,
                    StickerImageLoader.LoadCallback callback) {
		this.holder = holder;
		listener = callback;
	}

	@Override
	public void onResult(int resultCode, Object result, Object extra) {
		final TransferItem transferItem = (TransferItem) result;
		switch (resultCode) {
		default:
			break;
		case 1194:
		case 1193:
		case 1191:
			MessageStateCallback.DEFAULT.applyState(transferItem, 192, 4444, 4444);
			StickerImageLoader.pendingTasks.remove(Integer.valueOf(holder.sticker.categoryId));
			break;
		case 1192:
			final String fileName = transferItem.title;
			ThreadDownloadManager.stopJob(fileName);
			// The callback may be null, in which case completion passes silently.
			if (listener != null) {
				listener.onComplete();
			}
		}
	}
}
