/*
 * Lays out the crop screen once the image view has been measured. It takes the view's inner size,
 * adds the overlay view to the activity the first time, and fits the bitmap to get a handle inset.
 * It then centres the image bounds in the parent using owner.scale, which MatrixUpdateTask stores,
 * swapping width and height for quarter-turn rotations. The crop rectangle starts as the whole
 * image, or as the largest centred box at the fixed ratio, and the overlay is shown only when
 * orientation is 1.
 */
package kr.co.rensafen.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import kr.co.rensafen.DebugLog;

class ImageLayoutTask implements Runnable {

	private final Bitmap bitmap;
	private final int orientation;
	final CropFragment owner;
	ImageLayoutTask(CropFragment owner, Bitmap bitmap, int orientation) {
		this.owner = owner;
		this.bitmap = bitmap;
		this.orientation = orientation;

	}

	@Override
	public void run() {
		// CropTask nulls imageView when it recycles the source, so a layout run after such a crop
		// does nothing.
		if (owner.imageView == null) {
			DebugLog.info("IMAGE_EDIT", "img is null");
			return;
		}
		try {
			// With a null bitmap the previous bitmapWidth and bitmapHeight stay in use.
			if (bitmap != null) {
				owner.bitmapWidth = bitmap.getWidth();
				owner.bitmapHeight = bitmap.getHeight();
			}
			DebugLog.error("Imagecrop", "bitmap : " + String.valueOf(bitmap != null));
			DebugLog.error("Imagecrop", "imageView : " + String.valueOf(owner.imageView != null));
			// The top padding is taken as the padding on all four sides.
			owner.padding = owner.imageView.getPaddingTop();
			owner.innerWidth = owner.imageView.getWidth() - (int) (2 * owner.padding);
			owner.innerHeight = owner.imageView.getHeight() - (int) (2 * owner.padding);
			int[] loc = new int[2];
			owner.imageView.getLocationOnScreen(loc);
			DebugLog.error("Imagecrop", "left : " + String.valueOf(loc[0]) + ", top : " + String.valueOf(loc[1]));

			owner.displayWidth = owner.innerWidth;
			owner.imageHeight = owner.innerHeight;

			// Once layoutParams is set neither branch runs again, so the overlay is added to the
			// activity only once; fitParentHeight takes the parent's height instead of the display
			// height.
			if (owner.fitParentHeight && owner.layoutParams == null) {
				owner.layoutParams = new RelativeLayout.LayoutParams(((WindowManager) owner.activity.getSystemService(Context.WINDOW_SERVICE))
						.getDefaultDisplay().getWidth(), ((RelativeLayout) owner.imageView.getParent()).getHeight());
				owner.activity.addContentView(owner.overlayView, owner.layoutParams);
			}
			if (owner.layoutParams == null) {
				owner.layoutParams = new RelativeLayout.LayoutParams(((WindowManager) owner.activity.getSystemService(Context.WINDOW_SERVICE))
						.getDefaultDisplay().getWidth(), ((WindowManager) owner.activity.getSystemService(Context.WINDOW_SERVICE))
						.getDefaultDisplay().getHeight());
				owner.activity.addContentView(owner.overlayView, owner.layoutParams);
			}

			// fit the bitmap into the inner area, keeping its aspect ratio
			if (bitmap != null) {

				// Scales by the side that overflows most, so a 2000x1000 bitmap in a 1000x800 area
				// gives height ratio 1000/800 and width ratio 2000/1000, takes the else branch,
				// and ends up 1000 wide and 500 high.
				if (owner.bitmapHeight > owner.innerHeight || owner.bitmapWidth > owner.innerWidth) {
					if (owner.bitmapHeight / owner.innerHeight >= owner.bitmapWidth / owner.innerWidth) {
						owner.displayWidth = owner.bitmapWidth * (owner.innerHeight / (float) owner.bitmapHeight);
						owner.imageHeight = owner.innerHeight;
					} else {
						owner.imageHeight = owner.bitmapHeight * (owner.innerWidth / (float) owner.bitmapWidth);
						owner.displayWidth = owner.innerWidth;
					}
				} else if (owner.bitmapHeight < owner.innerHeight || owner.bitmapWidth < owner.innerWidth) {
					if (owner.bitmapHeight / owner.innerHeight >= owner.bitmapWidth / owner.innerWidth) {
						owner.displayWidth = owner.bitmapWidth * (owner.innerHeight / (float) owner.bitmapHeight);
						owner.imageHeight = owner.innerHeight;
					} else {
						owner.imageHeight = owner.bitmapHeight * (owner.innerWidth / (float) owner.bitmapWidth);
						owner.displayWidth = owner.innerWidth;
					}
				}
			}

			// The inset is the displayed-to-bitmap ratio along the longer side, times 100 and
			// rounded up: 1000 shown of 2000 gives 50; it is then capped to the displayed height
			// and width.
			if (owner.bitmapWidth > owner.bitmapHeight) {
				owner.handleInset = (int) Math.ceil(owner.displayWidth / (float) owner.bitmapWidth * 100);
			} else {
				owner.handleInset = (int) Math.ceil(owner.imageHeight / (float) owner.bitmapHeight * 100);
			}

			if (owner.handleInset > owner.imageHeight) {
				owner.handleInset = (int) owner.imageHeight;
			}

			if (owner.handleInset > owner.displayWidth) {
				owner.handleInset = (int) owner.displayWidth;
			}

			View parent = (View) owner.imageView.getParent();

			// Uses owner.bitmap and owner.scale, not the bitmap passed in; with a 500x800 parent,
			// scale 0.8 and a 1000x500 bitmap at 90 degrees, left is (500 - 400) / 2 = 50, right
			// 450, top 0 and bottom 800, matching the crop edges MatrixUpdateTask sets.
			if (owner.transform.getRotation() == 90 || owner.transform.getRotation() == 270) {

				owner.imageLeft = (((RelativeLayout) owner.imageView.getParent()).getWidth() - ((Float) owner.scale.first * owner.bitmap.getHeight())) / 2;
				owner.imageRight = (((RelativeLayout) owner.imageView.getParent()).getWidth() + ((Float) owner.scale.first * owner.bitmap.getHeight())) / 2;
				owner.imageTop = (((RelativeLayout) owner.imageView.getParent()).getHeight() - ((Float) owner.scale.second * owner.bitmap.getWidth())) / 2;
				owner.imageBottom = (((RelativeLayout) owner.imageView.getParent()).getHeight() + ((Float) owner.scale.second * owner.bitmap.getWidth())) / 2;
			} else {

				owner.imageLeft = (((RelativeLayout) owner.imageView.getParent()).getWidth() - ((Float) owner.scale.first * owner.bitmap.getWidth())) / 2;
				owner.imageRight = (((RelativeLayout) owner.imageView.getParent()).getWidth() + ((Float) owner.scale.first * owner.bitmap.getWidth())) / 2;
				owner.imageTop = (((RelativeLayout) owner.imageView.getParent()).getHeight() - ((Float) owner.scale.second * owner.bitmap.getHeight())) / 2;
				owner.imageBottom = (((RelativeLayout) owner.imageView.getParent()).getHeight() + ((Float) owner.scale.second * owner.bitmap.getHeight())) / 2;
			}

			// Without a fixed ratio the selection covers the whole image.
			owner.cropLeft = owner.imageLeft;
			owner.cropRight = owner.imageRight;
			owner.cropTop = owner.imageTop;
			owner.cropBottom = owner.imageBottom;

			// These overwrite the fitted sizes above, which by now only affected handleInset.
			owner.displayWidth = owner.imageRight - owner.imageLeft;
			owner.imageHeight = owner.imageBottom - owner.imageTop;

			if (owner.useRatio) {
				// keep the selection at the fixed aspect ratio
				if (owner.displayWidth * owner.aspectRatio >= owner.imageHeight) {
					owner.cropTop = owner.imageTop;
					owner.cropBottom = owner.imageBottom;
					owner.cropLeft = (owner.imageLeft + owner.imageRight) / 2 - owner.imageHeight / (2 * owner.aspectRatio);
					owner.cropRight = (owner.imageLeft + owner.imageRight) / 2 + owner.imageHeight / (2 * owner.aspectRatio);

				} else {
					owner.cropLeft = owner.imageLeft;
					owner.cropRight = owner.imageRight;
					owner.cropTop = (owner.imageTop + owner.imageBottom) / 2 - owner.displayWidth * owner.aspectRatio / 2;
					owner.cropBottom = (owner.imageTop + owner.imageBottom) / 2 + owner.displayWidth * owner.aspectRatio / 2;
				}
			}

			if (owner.overlayView != null && orientation == 1) {
				owner.overlayView.invalidate();
				owner.overlayView.setVisibility(View.VISIBLE);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
