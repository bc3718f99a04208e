/*
 * After a 25 ms pause, builds a cached thumbnail for an ImageTask, with first as the view, second
 * as the cache key and third as the item position. In small mode it blurs the thumbnail, caches it
 * under the key prefixed with "S_N_" and notifies the owner's controller; otherwise, if the view
 * still shows that position, it caches and shows the thumbnail, cropped to a square when mode is
 * 3.
 */
package kr.co.rensafen.ui.file;

import android.graphics.Bitmap;

import kr.co.rensafen.library.BitmapFilters;
import kr.co.rensafen.library.PositionedImageView;
import kr.co.rensafen.library.QuadHolder;
import kr.co.rensafen.library.ViewUtils;

class ImageLoadTask2 extends QuadHolder {
	private final int mode;
	final ImageTask owner;

	ImageLoadTask2(ImageTask owner, Object first, Object second, Object third, Object forth, int mode) {
		super(first, second, third, forth);
		this.owner = owner;
		this.mode = mode;
	}

	@Override
	public void start() {
		try {
			Thread.sleep(25);
		} catch (InterruptedException e) {
		}
		if (owner.smallMode || owner.isTagMatching()) {
			PositionedImageView iv = (PositionedImageView) first;
			String key = (String) second;
			int itemPosition = (Integer) third;
			if (owner.smallMode) {
				Bitmap source = FileManager.loadCachedThumbnail(key, 5715);
				Bitmap bitmap = BitmapFilters.blur(source, 10);
				// The source is recycled only when the blur returned a new bitmap, so the cached
				// one stays usable.
				if (bitmap != source) {
					source.recycle();
				}
				FileManager.getBitmapCache().put("S_N_" + key,  bitmap);
				owner.controller.onResult(0, null, null);
			} else {
				if (iv != null && iv.getPosition() == itemPosition) {
					Bitmap bitmap = FileManager.loadCachedThumbnail(key, owner.size);
					if (mode == 3 && bitmap != null) {
						Bitmap bb = ViewUtils.cropToSquare(bitmap);
						if (bitmap != bb) {
							bitmap.recycle();
						}
						FileManager.getBitmapCache().put(key, bb);
						owner.showBitmap(bb);
					} else if (bitmap != null && !bitmap.isRecycled()) {
						FileManager.getBitmapCache().put(key, bitmap);
						owner.showBitmap(bitmap);
					}
				}
			}
		}
	}
}
