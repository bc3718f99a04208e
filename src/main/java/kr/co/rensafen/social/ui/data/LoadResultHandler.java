/*
 * Receives the outcome of a sticker file download queued by ImageLoadThread. Codes 1191, 1193 and
 * 1194 mark the transfer item's state and drop the loader from the cache's map. Code 1192 stops
 * the job and builds the thumbnail. Any other code is ignored.
 */
package kr.co.rensafen.social.ui.data;

import android.graphics.Bitmap;

import kr.co.rensafen.client.controller.ThreadDownloadManager;
import kr.co.rensafen.library.MessageStateCallback;
import kr.co.rensafen.library.TransferItem;
import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.ui.file.FileManager;

class LoadResultHandler implements ResultCallback {

	final StickerImageCache.ImageLoadThread loader;

	LoadResultHandler(StickerImageCache.ImageLoadThread loader) {
		this.loader= loader;
	}

	@Override
	public void onResult(int resultCode, Object result, Object extra) {
		final TransferItem transferItem = (TransferItem) result;
		switch (resultCode) {
		case 1194:
		case 1193:
		case 1191:
			MessageStateCallback.DEFAULT.applyState(transferItem, 192, 4444, 4444);
			// Removing the entry lets the next loadImage for this file create a new loader and try
			// again.
			StickerImageCache.getInstance().loaders.remove(loader.sticker.getFilePath());
			break;
		case 1192:
			final String fileName = transferItem.title;
			ThreadDownloadManager.stopJob(fileName);
			try {
				// decodeBitmap throws instead of returning null when the file can't be decoded, so
				// that case goes to the catch below and marks the item with the same state values
				// as the other codes.
				Bitmap bitmap = loader.decodeBitmap();
				if (bitmap != null) {
					FileManager.getBitmapCache().put(loader.sticker.getThumbFileName(), bitmap);
					loader.onBitmapReady(bitmap);
				}
			} catch (Exception e) {
				e.printStackTrace();
				MessageStateCallback.DEFAULT.applyState(transferItem, 192, 4444, 4444);
			}
			break;
		}
	}
}
