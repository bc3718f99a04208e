/*
 * QuadHolder task that reads its second value as a path and its third as a name. start shows the
 * bitmap cached under path+name with source 1, and does nothing when the cache lacks it. stop
 * sends a null image with source -1 for the same name.
 */
package kr.co.rensafen.social.album;

import android.graphics.Bitmap;

import kr.co.rensafen.library.QuadHolder;
import kr.co.rensafen.ui.file.FileManager;

class CacheLoadTask extends QuadHolder
{
  final ImagePagerFragment loader;

  CacheLoadTask(ImagePagerFragment loader, Object first, Object second, Object third, Object fourth)
  {
    super(first, second, third, fourth);
    this.loader = loader;
  }

  @Override
  public void stop()
  {
    String name = (String) third;
    loader.setImageOnUiThread(name, null, -1);
  }

  @Override
  public void start()
  {
    String path = (String) second;
    String name = (String) third;
    // The key is path and name joined with no separator; for example, "/a/" and "b.jpg" give
    // "/a/b.jpg".
    if (FileManager.getBitmapCache().isLoaded(path+name))
    {
      Bitmap cache = FileManager.getBitmapCache().get(path+name);
      loader.setImageOnUiThread(name, cache, 1);
    }
  }
}
