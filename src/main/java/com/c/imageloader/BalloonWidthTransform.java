/*
 * Passes a bitmap to FileManager.cropCenterSquare with the balloon width dimension as the side,
 * and recycles the input whenever a different bitmap is returned.
 */
package com.c.imageloader;

import android.graphics.Bitmap;

import kr.co.rensafen.R;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.ui.file.FileManager;

class BalloonWidthTransform
  implements ImageTransform
{
  @Override
  public Bitmap apply(Bitmap image)
  {
    int dim = (int)SessionManager.getContext().getResources().getDimension(R.dimen.vas_image_balloon_width);
    Bitmap scaledBitmap = FileManager.cropCenterSquare(image, dim);

    if (scaledBitmap != image)
    {
      image.recycle();
    }

    return scaledBitmap;
  }
}
