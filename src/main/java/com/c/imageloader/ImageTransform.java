/*
 * Declares the bitmap-to-bitmap step that DownloadDrawable chains, plus one shared instance of
 * each transform; the shown implementations recycle their input whenever they return a new bitmap.
 */
package com.c.imageloader;

import android.graphics.Bitmap;

public abstract interface ImageTransform
{
  public static final ImageTransform BALLOON_WIDTH = new BalloonWidthTransform();
  public static final ImageTransform BALLOON_SIZE = new BalloonSizeTransform();
  public static final ImageTransform SCALE_320 = new ScaleTransform();
  public static final ImageTransform FIT_SIZE = new FitSizeTransform();
  public static final ImageTransform BLUR = new BlurTransform();

  public abstract Bitmap apply(Bitmap bitmap);
}
