package com.c.imageloader;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Shows a placeholder (layer 0) while createDrawable builds the real image off the main thread,
 * then fades the image in (layer 1) over the duration given to startTransition.
 */
public abstract class FadeDrawable extends LayerDrawable {
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	private long fadeStart = -1;
	private int fadeDuration;

	public FadeDrawable(Drawable placeholder) {
		super(new Drawable[] { placeholder, new ColorDrawable(0) });
		setId(0, 0);
		setId(1, 1);
		getDrawable(1).setAlpha(0);
	}

	/** Builds the image to fade to; null keeps the placeholder. Runs on a background thread. */
	protected abstract Drawable createDrawable();

	/** Starts loading the image; once it is there it fades in over durationMs. */
	public void startTransition(final int durationMs) {
		new Thread(new Runnable() {
			public void run() {
				final Drawable image = createDrawable();
				if (image == null) {
					return;
				}
				mainHandler.post(new Runnable() {
					public void run() {
						setDrawableByLayerId(1, image);
						image.setBounds(getBounds());
						fadeDuration = durationMs;
						fadeStart = SystemClock.uptimeMillis();
						updateAlpha();
					}
				});
			}
		}, "FadeDrawable").start();
	}

	private void updateAlpha() {
		if (fadeStart < 0) {
			return;
		}
		long elapsed = SystemClock.uptimeMillis() - fadeStart;
		int alpha = fadeDuration <= 0 || elapsed >= fadeDuration ? 255 : (int) (255 * elapsed / fadeDuration);
		getDrawable(1).setAlpha(alpha);
		if (alpha >= 255) {
			fadeStart = -1;
		} else {
			mainHandler.postDelayed(new Runnable() {
				public void run() {
					updateAlpha();
				}
			}, 16);
		}
		invalidateSelf();
	}
}
