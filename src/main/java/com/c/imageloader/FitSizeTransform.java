/*
 * Runs BitmapFilters.fit with 7 and the bitmap's own size, and recycles the source when a
 * different bitmap returns.
 */
package com.c.imageloader;

import android.graphics.Bitmap;

import kr.co.rensafen.library.BitmapFilters;

class FitSizeTransform
  implements ImageTransform
{
  @Override
  public Bitmap apply(Bitmap src)
  {
    Bitmap dst = BitmapFilters.fit(src, 7, src.getWidth(), src.getHeight());

    if (src != dst)
    {
      src.recycle();
    }

    return dst;
  }
}
