package kr.co.rensafen.sticker.app;

import android.graphics.Bitmap;

import kr.co.rensafen.sticker.DefSelfSticker;
import kr.co.rensafen.sticker.model2.SequenceBuffer;

/**
 * Puts the photo cut on the cut screen (kept as the temp capture) on the canvas as an image box
 * that fills it.
 */
class CutResultRunnable implements Runnable {
	final StickerEditPage page;

	CutResultRunnable(StickerEditPage page) {
		this.page = page;
	}

	@Override
	public void run() {
		Bitmap bitmap = SequenceBuffer.loadTempCapture();
		if (bitmap != null) {
			page.stickerView.addImageSticker(bitmap, DefSelfSticker.BOX_TYPE.IMAGE, true, 1.0f);
		}
	}
}
