/*
 * Passes a bitmap to BitmapFilters.scale with FileManager.thumbnailPaddingPx and 320, and recycles
 * the source when a new bitmap is returned.
 */
package com.c.imageloader;

import android.graphics.Bitmap;

import kr.co.rensafen.library.BitmapFilters;
import kr.co.rensafen.ui.file.FileManager;

class ScaleTransform
  implements ImageTransform
{
  @Override
  public Bitmap apply(Bitmap src)
  {
    Bitmap dst = BitmapFilters.scale(src, FileManager.thumbnailPaddingPx, 320);

    if (src != dst)
    {
      src.recycle();
    }

    return dst;
  }
}
