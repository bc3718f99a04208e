/*
 * Runs BitmapFilters.blur on a bitmap with a fixed argument of 7, and recycles the source when a
 * new bitmap results.
 */
package com.c.imageloader;

import android.graphics.Bitmap;

import kr.co.rensafen.library.BitmapFilters;

class BlurTransform
  implements ImageTransform
{
  @Override
  public Bitmap apply(Bitmap src)
  {
    src.getWidth();
    src.getHeight();
    Bitmap dst = BitmapFilters.blur(src, 7);

    if (src != dst)
    {
      src.recycle();
    }

    return dst;
  }
}
