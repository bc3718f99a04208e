/*
 * Puts a bitmap into an ImageView when isEnabled runs, and returns false. With a
 * PositionedImageView, the bitmap is applied only if the view still reports the position given at
 * construction. If the bitmap is already recycled, that view is cleared instead. applyToView
 * cross-fades from the current image when fading is enabled. Otherwise, or on older platforms, it
 * sets the bitmap directly. In both cases an alpha below 255 is applied to the resulting drawable.
 */
package kr.co.rensafen.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.widget.ImageView;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.library.CommonUtils;
import kr.co.rensafen.library.PositionedImageView;

class ImageFadeTask extends BaseNamedItem {

	ImageView imageView;

	PositionedImageView positionedImageView;

	Bitmap bitmap;

	/**
	 * List position the view must still report. A view reused for another row fails the check and
	 * is left untouched.
	 */
	int position;

	/**
	 * Cross-fade length in milliseconds. Zero turns fading off.
	 */
	int fadeDuration = 150;

	/**
	 * 255 is fully opaque and means setAlpha is never called.
	 */
	int alpha = 255;

	/**
	 * Applied only in the non-fading branch of applyToView.
	 */
	ImageView.ScaleType scaleType;

	boolean fade;

	public ImageFadeTask(ImageView imageView, Bitmap bitmap, boolean bFade) {
		this.imageView = imageView;
		this.positionedImageView = null;
		this.bitmap = bitmap;
		this.fade = bFade;
	}

	public ImageFadeTask(ImageView imageView, Bitmap bitmap, boolean bFade, int duration, int alph) {
		this.imageView = imageView;
		this.positionedImageView = null;
		this.bitmap = bitmap;
		this.fade = bFade;
		this.fadeDuration = duration;
		this.alpha = alph;
	}

	public ImageFadeTask(PositionedImageView imageView, Bitmap bitmap, int position, boolean bFade) {
		this.positionedImageView = imageView;
		this.imageView = null;
		this.bitmap = bitmap;
		this.position = position;
		this.fade = bFade;
	}

	public ImageFadeTask(PositionedImageView imageView, Bitmap bitmap, int position, boolean bFade, ImageView.ScaleType st) {
		this(imageView,bitmap, position, bFade);
		this.scaleType = st;
	}

	public ImageFadeTask(PositionedImageView imageView, Bitmap bitmap, int position, boolean bFade, int alph) {
		this(imageView,bitmap, position, bFade);
		this.alpha = alph;
	}
	@Override
	public boolean isEnabled() {

		if (this.positionedImageView != null) {
			DebugLog.info("hatti.tictocbox.thumbnail.loader.setImage", "recycled : " + ((this.bitmap != null && this.bitmap.isRecycled())? "true" : "false"));
			// A null bitmap takes this branch too, so a matching view gets a drawable wrapping no
			// bitmap.
			if (bitmap == null || !bitmap.isRecycled()) {
				DebugLog.info("hatti.tictocbox.thumbnail.loader.setImage", "position : " + String.valueOf(this.position) + " | getPosition : " + String.valueOf(this.positionedImageView.getPosition()));
				if (this.positionedImageView.getPosition() == this.position) {
					this.applyToView(this.positionedImageView);
				}
			} else {

				// Clearing the drawable keeps a recycled bitmap from being drawn.
				if (this.positionedImageView.getPosition() == this.position) this.positionedImageView.setImageDrawable(null);
			}
		} else if (this.imageView != null) {
			this.applyToView(this.imageView);
		}

		return false;

	}

	private void applyToView(ImageView imageView) {
		// TransitionDrawable fading needs ICE_CREAM_SANDWICH or later, fade set, and a nonzero
		// duration. Anything else falls through to a direct set.
		if (SessionManager.sdkVersion >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH && this.fade && this.fadeDuration != 0) {

			Drawable oldDrawable = imageView.getDrawable();
			// If the view is still showing an earlier fade, its layer 1 (that fade's new image)
			// becomes the starting image, so transitions do not nest.
			if (oldDrawable instanceof TransitionDrawable) {
				oldDrawable = ((TransitionDrawable) oldDrawable).getDrawable(1);
			}

			// TransitionDrawable is itself a LayerDrawable, so this loop keeps taking layer 0
			// until it reaches a drawable that is not layered.
			while (oldDrawable instanceof LayerDrawable) {
				oldDrawable = ((LayerDrawable) oldDrawable).getDrawable(0);
			}

			BitmapDrawable newDrawable = new BitmapDrawable(this.bitmap);
			// Target density is the device DPI, so the bitmap is scaled like other screen content.
			newDrawable.setTargetDensity(CommonUtils.getDensityDpi());

			// With nothing to fade from, the new image is shown at once.
			if (oldDrawable == null) {
				imageView.setImageDrawable(newDrawable);
				if (this.alpha < 255) imageView.getDrawable().setAlpha(this.alpha); //alpha set
				return;
			}

			// A BitmapDrawable whose bitmap is missing or recycled cannot be drawn in a
			// transition, so the new image replaces it directly.
			if (oldDrawable instanceof BitmapDrawable) {
				BitmapDrawable oldBitmapDrawable = (BitmapDrawable) oldDrawable;
				if (oldBitmapDrawable.getBitmap() == null) {
					imageView.setImageDrawable(newDrawable);
					if (this.alpha < 255) imageView.getDrawable().setAlpha(this.alpha); //alpha set
					return;
				}
				if (oldBitmapDrawable.getBitmap().isRecycled()) {
					imageView.setImageDrawable(newDrawable);
					if (this.alpha < 255) imageView.getDrawable().setAlpha(this.alpha); //alpha set
					return;
				}
			}

			Drawable[] drawables = new Drawable[2];
			drawables[0] = oldDrawable;
			drawables[1] = newDrawable;

			TransitionDrawable drawable = new TransitionDrawable(drawables);
			imageView.setImageDrawable(drawable);

			// For example, with duration 150 the old image fades to the new one over 150 ms.
			drawable.startTransition(this.fadeDuration);
			// When alpha is below 255, the transition is swapped at once for the new drawable with
			// that alpha, so no fade shows. With alpha 128 the view ends at half opacity.
			if (this.alpha < 255) {  //alpha set
				imageView.setImageDrawable(newDrawable);
				if (this.alpha < 255) imageView.getDrawable().setAlpha(this.alpha); //alpha set
			}

		} else {

			// scaleType is applied only here, after the bitmap is set.
			imageView.setImageBitmap(this.bitmap);
			if (this.alpha < 255) imageView.getDrawable().setAlpha(this.alpha); //alpha set
			if (this.scaleType != null) imageView.setScaleType(this.scaleType);
		}
	}

}
