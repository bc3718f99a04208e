/*
 * UI runnable that puts the default photo icon into the fragment's viewer at resolution 2. It does
 * so when the viewer has no image yet, or when the path is non-null and lacks "T_". Both cases can
 * apply in one run. Large-image mode is switched off whenever a viewer exists, and without a
 * viewer nothing happens.
 */
package kr.co.rensafen.social.album;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import kr.co.rensafen.R;
import kr.co.rensafen.client.api.SessionManager;

class DefaultThumbnailSetter implements Runnable
{
  final ImagePagerFragment loader;
  private final String path;
  DefaultThumbnailSetter(ImagePagerFragment loader, String path)
  {
    this.loader = loader;
    this.path = path;
  }

  @Override
  public void run()
  {
    if (loader.viewer != null)
    {
      boolean hasItem = loader.viewer.hasImage();
      if (hasItem != true)
      {
        Bitmap items = BitmapFactory.decodeResource(SessionManager.getContext().getResources(), R.drawable.icon_thumbnail_default_photo);
        loader.viewer.setImage("", items, 2);
      }
      // For example, the path "photo.jpg" replaces even an existing image, while "T_photo.jpg"
      // keeps it.
      if(path != null && !path.contains("T_"))
      {
        Bitmap items = BitmapFactory.decodeResource(SessionManager.getContext().getResources(), R.drawable.icon_thumbnail_default_photo);
        loader.viewer.setImage("", items, 2);
      }
      loader.viewer.setLargeImageMode(false);
    }
  }
}
