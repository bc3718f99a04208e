/*
 * Only result 0 does anything. The image is installed as the view's drawer, and its frame 0 is
 * drawn into the supplied canvas at square THUMB_SIZE bounds. The bitmap is then written as a
 * quality-100 JPEG to the profile sticker path. After that the animation starts or a redraw is
 * requested, and result 1 is reported. Any other result never reaches the callback.
 */
package kr.co.rensafen.sticker.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.sticker.DefSelfSticker;
import kr.co.rensafen.sticker.model2.StickerStore;

class SaveBitmapCallback implements StickerImage.LoadCallback {

	final SelfStickerView view;
	private final Canvas canvas;
	private final Bitmap bitmap;
	private final ResultCallback callback;

	SaveBitmapCallback(SelfStickerView view, Canvas canvas, Bitmap bitmap, ResultCallback callback) {
		this.view = view;
		this.canvas = canvas;
		this.bitmap = bitmap;
		this.callback = callback;
	}

	@Override
	public void onLoaded(int result, StickerImage image)
	{
		switch (result) {
		case 0:
			DebugLog.debug("sticker", String.format(" - loadDrawer() , genFrameDrawer() result back "));
			view.drawer = image;

			view.applyDrawerInfo(view.drawer);
			view.updateSrcRect();

			Rect orgBound = new Rect(0, 0, DefSelfSticker.THUMB_SIZE, DefSelfSticker.THUMB_SIZE);

			try {
				// A failure while drawing is only logged, and the bitmap is still written out
				// below.
				view.drawer.drawFrame(canvas, 0, orgBound, null);
			} catch (Exception e) {
				e.printStackTrace();
			}

			FileOutputStream out = null;
			try {
				out = new FileOutputStream(StickerStore.profileStickerPath);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}

			// If the file could not be opened, the save is skipped, yet the callback below still
			// receives result 1.
			if (out != null) {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
				try {
					out.flush();
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (view.pendingStart) {
				view.letDrawerStartAnimation();
			} else {
				view.postInvalidate();
			}

			callback.onResult(1, null, null);
			break;
		}
	}

}
