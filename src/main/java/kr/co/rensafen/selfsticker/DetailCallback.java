/*
 * Receives the server's reply to a sticker detail request made by a StickerCache load worker. It
 * stores the returned sticker info in the local database and in the memory cache, then releases
 * the worker thread that is waiting on it.
 */
package kr.co.rensafen.selfsticker;

import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.sticker.model2.StickerInfo;
import kr.co.rensafen.social.controller.ResultCallback;

class DetailCallback implements ResultCallback {
	final StickerCache.StickerLoadWorker worker;

	DetailCallback(StickerCache.StickerLoadWorker worker) {
		this.worker = worker;
	}

	/* (non-Javadoc)
	 * @see kr.co.rensafen.social.controller.ResultCallback#onResult(int, java.lang.Object, java.lang.Object)
	 */
	@Override
	public void onResult(int error, Object data, Object callbackData) {
		StickerInfo info = null;
		// A null result still reaches worker.wake below, so an empty reply does not leave the
		// worker blocked in waitForResponse.
		if (data != null) {
			info = (StickerInfo) data;
			SessionManager.getConnection().insertSticker(worker.stickerId, info.orgId, info.uuid, info.fileName, info.fileType, info.stickerType, info.frameInfo, info.playInfo, 0, info.shared, 1);
			StickerCache.saveSticker(worker.stickerId, info.orgId, info.uuid, worker.key, info.fileType, info.frameInfo, info.playInfo, 0, info.shared, 1);
		}
		worker.wake();
	}
}
