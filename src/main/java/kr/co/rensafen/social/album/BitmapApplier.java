/*
 * Runnable that hands a decoded bitmap to the fragment's viewer along with the resolution stored
 * in the viewer's tag. It picks a layer type by bitmap size and turns large-image mode off for
 * mediaType 6 or a tag of 2. When the viewer is already gone, it recycles the bitmap unless the
 * shared bitmap cache still reports the key as loaded.
 */
package kr.co.rensafen.social.album;

import android.graphics.Bitmap;

import kr.co.rensafen.library.ViewUtils;
import kr.co.rensafen.ui.file.FileManager;

class BitmapApplier implements Runnable
{
  final ImagePagerFragment loader;
  private final Bitmap bitmap;
  private final String key;

  BitmapApplier(ImagePagerFragment loader, Bitmap bitmap, String key)
  {
    this.loader = loader;
    this.bitmap = bitmap;
    this.key = key;
  }

  @Override
  public void run()
  {
    if (loader.viewer != null)
    {
      // The comparison is strict: a 4000x1000 bitmap takes layer type 1, while one of exactly
      // 2048x2048 takes type 2.
      if (this.bitmap.getWidth() > 2048 || this.bitmap.getHeight() > 2048)
      {
        ViewUtils.setLayerType(loader.viewer, 1);
      }
      else
      {
        ViewUtils.setLayerType(loader.viewer, 2);
      }
      // The viewer's tag must hold an integer string, or parseInt throws before the image is set.
      int currentResolution = Integer.parseInt(loader.viewer.getTag().toString());
      boolean bpass = true;
      if (loader.mediaType == 6)
      {
        bpass = false;
      }
      else if (currentResolution == 2)
      {
        bpass = false;
      }
      loader.viewer.setLargeImageMode(bpass);
      loader.viewer.setImage(this.key, this.bitmap, currentResolution);
    }
    else
    {
      // A bitmap still held by the cache is left alone, so other users of that cache entry keep a
      // valid bitmap.
      boolean cret = FileManager.getBitmapCache().isLoaded(this.key);
      if (!cret)
      {
        this.bitmap.recycle();
      }
    }
  }
}
