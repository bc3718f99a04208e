/*
 * Delivers a downloaded thumbnail to the download's listener when run through MessageDispatcher.
 * It does so only if the view is still referenced and is tagged with a matching file name.
 */
package kr.co.rensafen.sticker.ui;

import android.graphics.Bitmap;
import android.view.View;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.R;

class ShowImageTask implements Runnable
{
	final StickerImage.DownloadCallback downloadCallback;
	private final View view;
	private final Bitmap bitmap;

	ShowImageTask(StickerImage.DownloadCallback downloadCallback, View v, Bitmap bitmap) {
		this.downloadCallback = downloadCallback;
		this.view = v;
		this.bitmap = bitmap;
	}

	@Override
	public void run()
	{

		if (downloadCallback.listener != null && view != null) {

			Object tag = view.getTag(R.id.TAG_SS_FILENAME);
			String filename;

			if (tag != null && tag instanceof String) {
				filename = (String) tag;
				// loadIntoView retags a reused view with its newest file name, so a late result
				// for an older item fails this match and is dropped.
				if (downloadCallback.item.getFileName().equals(filename)) {
					downloadCallback.listener.onResult(0, this.bitmap, view);
				}
			}
		} else {
			DebugLog.error("sticker", String.format("image down, listener null "));
		}
	}
}
