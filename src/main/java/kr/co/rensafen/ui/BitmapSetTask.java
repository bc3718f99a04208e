/*
 * Shows a preview bitmap in the owner's image view, or the owner's source bitmap when given null,
 * and recycles the one shown before. The view's tag records the shown bitmap so the next run can
 * free it.
 */
package kr.co.rensafen.ui;

import android.graphics.Bitmap;

import kr.co.rensafen.DebugLog;

class BitmapSetTask implements Runnable {

	private final Bitmap bitmap;
	final CropFragment owner;
	BitmapSetTask(CropFragment owner, Bitmap bitmap) {
		this.owner = owner;
		this.bitmap = bitmap;
	}

	@Override
	public void run() {
		if (bitmap == null) {
			owner.previewBitmap = owner.bitmap;
		} else {
			owner.previewBitmap = bitmap;
		}

		// recycle the previously shown bitmap unless it is the source
		Bitmap bmp = (Bitmap) owner.imageView.getTag();
		if (bmp != null && bmp != owner.bitmap) {
			bmp.recycle();
			DebugLog.info("dev.image.set", "recycled");
		}
		owner.imageView.setTag(owner.previewBitmap);
		owner.imageView.setImageBitmap(owner.previewBitmap);
		owner.updateMatrix();

	}
}
