/*
 * Handles the reply to a sticker rental request sent by StickerCache.requestDownload. A
 * non-negative file id removes the sticker from the memory cache, passes its file name, the group
 * number given at construction and the file id to the database connection, shows a saved toast and
 * reloads SelfStickerManager. Error 409 shows an upload-failed toast instead.
 */
package kr.co.rensafen.selfsticker;

import android.widget.Toast;

import kr.co.rensafen.R;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.sticker.model2.StickerItem;
import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.ui.MessageDispatcher;

class UploadCallback implements ResultCallback {
	private final String key;
	private final int stickerId;

	UploadCallback(String key, int stickerId) {
		this.key = key;
		this.stickerId = stickerId;
	}

	/* (non-Javadoc)
	 * @see kr.co.rensafen.social.controller.ResultCallback#onResult(int, java.lang.Object, java.lang.Object)
	 */
	@Override
	public void onResult(int error, Object data, Object callbackData) {
		int fileId = ((Integer) data).intValue();
		if (fileId > -1) {
			synchronized (StickerCache.lock) {
				StickerItem item = StickerCache.memoryCache.remove(key);
				SessionManager.getConnection().isStickerAvailable(item.getFileName(), stickerId, fileId);
				MessageDispatcher.showToastRes(R.string.saved_self_sticker, Toast.LENGTH_SHORT);
				SelfStickerManager.getInstance().reload();
			}
		} else if (error == 409) {
			MessageDispatcher.showToastRes(R.string.sticker_upload_failed, Toast.LENGTH_SHORT);
		}
	}

}
