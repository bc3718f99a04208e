/*
 * Turns the on-screen selection into a cropped, rotated copy of the source bitmap and makes it the
 * owner's bitmap. It then saves it as a thumbnail in the crop temp directory and reports that path
 * to the owner's result listener and the callback. isLocked is cleared after a crop or an
 * out-of-memory failure, but not when computeCropRect returns null, in which case nothing happens.
 */
package kr.co.rensafen.ui;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.error.TicTocException;
import kr.co.rensafen.library.StorageDirectories;
import kr.co.rensafen.library.gallery.MediaManager;
import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.ui.file.FileManager;

class CropTask implements Runnable {

	private final ResultCallback callback;
	private final boolean recycleSource;
	final CropFragment owner;

	CropTask(CropFragment owner, boolean recycleSource, ResultCallback callback) {
		this.owner = owner;
		this.recycleSource = recycleSource;
		this.callback = callback;
	}

	@Override
	public void run() {
		RectF rect = owner.computeCropRect();
		if (rect != null) {
			// map the selection from view coordinates to bitmap coordinates
			int x = (int) (owner.bitmapWidth * ((rect.left - owner.transform.getInputWidth()) / owner.transform.getTranslateX()));
			int y = (int) (owner.bitmapHeight * ((rect.top - owner.transform.getInputHeight()) / owner.transform.getTranslateY()));
			int width = (int) (owner.bitmapWidth * (Math.abs(rect.right - rect.left) / owner.transform.getTranslateX()));
			int height = (int) (owner.bitmapHeight * (Math.abs(rect.bottom - rect.top) / owner.transform.getTranslateY()));

			DebugLog.info("dev.imageedit.crop", String.valueOf(owner.bitmapHeight) + " : " + "y:" + String.valueOf(y) + "|:height:"
					+ String.valueOf(height) + "|:sum:" + String.valueOf((y + height)));

			// A region running past the right or bottom edge takes the full bitmap dimension, so x
			// 600 with width 500 gives width 1000; the values still pass through clampRect below.
			width = x + width > owner.bitmapWidth ? (int) (owner.bitmapWidth) : width;
			height = y + height > owner.bitmapHeight ? (int) (owner.bitmapHeight) : height;

			Log.e("dev.imageedit.crop", "x : " + String.valueOf(x) + " y: " + String.valueOf(y) + " width: " + String.valueOf(width)
					+ " height: " + String.valueOf(height));
			Bitmap bm;
			try {
				Matrix matrix = new Matrix();
				matrix.setRotate(owner.transform.getRotation());
				Rect clampedRect = owner.clampRect(owner.bitmapWidth, owner.bitmapHeight, x, y, width, height);
				bm = Bitmap.createBitmap(owner.bitmap, clampedRect.left, clampedRect.top, clampedRect.right, clampedRect.bottom, matrix, true);
				// createBitmap can return the source itself, so the source is recycled only when a
				// different bitmap came back; dropping the image view makes any later
				// ImageLayoutTask return early.
				if (recycleSource) {
					if (owner.bitmap != bm) {
						owner.bitmap.recycle();
					}
					owner.imageView = null;
				}
				owner.bitmap = bm;
				MediaManager.saveThumbnail(owner.bitmap, StorageDirectories.getCropTempCopy2DirectoryDefault() + owner.fileName);
				owner.resultListener.onPairResult(StorageDirectories.getCropTempCopy2DirectoryDefault() + owner.fileName, owner.fileName);
				owner.transform.reset();
				callback.onResult(1, StorageDirectories.getCropTempCopy2DirectoryDefault() + owner.fileName, null);
			} catch (OutOfMemoryError e) {
				FileManager.clearAllFileCache();
				System.gc();
				new TicTocException(TicTocException.ErrorCode.OUT_OF_MEMORY, e.getMessage()).showErrorToast();
			}
			owner.isLocked = false;
		}
	}
}
