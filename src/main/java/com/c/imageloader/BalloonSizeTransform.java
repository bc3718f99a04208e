/*
 * Passes a bitmap to FileManager.scaleToFit with the balloon width and height dimensions, read
 * from the session context's resources on every call.
 */
package com.c.imageloader;

import android.graphics.Bitmap;

import kr.co.rensafen.R;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.ui.file.FileManager;

class BalloonSizeTransform
  implements ImageTransform
{
  @Override
  public Bitmap apply(Bitmap image)
  {
    int destW = (int)SessionManager.getContext().getResources().getDimension(R.dimen.vas_image_balloon_width);
    int destH = (int)SessionManager.getContext().getResources().getDimension(R.dimen.vas_image_balloon_height);
    Bitmap scaledBitmap = FileManager.scaleToFit(image, destW, destH);

    // The input is recycled only when a different bitmap came back, so callers must not touch it
    // afterwards.
    if (scaledBitmap != image)
    {
      image.recycle();
    }

    return scaledBitmap;
  }
}
