/*
 * Delivers a finished sticker bitmap to its view holder once posted through MessageDispatcher: it
 * logs both ids, and only when the holder's timestamp still equals the loader's request id does it
 * show the bitmap and hide the progress bar.
 */
package kr.co.rensafen.social.ui.data;

import android.graphics.Bitmap;
import android.view.View;

import java.util.Locale;

import kr.co.rensafen.DebugLog;

class BitmapUpdater implements Runnable {
	final StickerImageCache.ImageLoadThread loader;
	private final Bitmap bitmap;

	BitmapUpdater(StickerImageCache.ImageLoadThread loader, Bitmap object) {
		this.loader = loader;
		bitmap = object;
	}

	@Override
	public void run() {
		DebugLog.warn("sticker",String.format(Locale.US, "setImage v.id[%d] id[%d]", loader.view.timestamp, loader.requestId));
		// Only apply if the view still belongs to this request
		if (loader.view.timestamp == loader.requestId) {
			loader.view.imageView.setImageBitmap(bitmap);
			loader.view.progressBar.setVisibility(View.GONE);
		}
	}
}
