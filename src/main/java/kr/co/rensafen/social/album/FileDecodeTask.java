/*
 * QuadHolder task that decodes the image at path+name, taken from its second and third values. It
 * hands the result to the loader through setImageOnUiThread with source 2, then clears
 * loadingFromServer. A missing file, a null result or a thrown decode problem falls back to
 * default photo icons. stop skips decoding and sends the fallback icon right away, so the viewer
 * always gets some image.
 */
package kr.co.rensafen.social.album;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

import kr.co.rensafen.library.QuadHolder;
import kr.co.rensafen.library.gallery.MediaManager;
import kr.co.rensafen.ui.file.FileManager;

class FileDecodeTask extends QuadHolder
{
  final ImagePagerFragment loader;

  FileDecodeTask(ImagePagerFragment loader, Object first, Object second, Object third, Object fourth)
  {
    super(first, second, third, fourth);
    this.loader = loader;
  }

  @Override
  public void stop()
  {
    String name = (String) third;
    Bitmap decoded = FileManager.getDefaultPhotoIconFallback();
    loader.loadSource = 2;
    loader.setImageOnUiThread(name, decoded, loader.loadSource);
    loader.loadingFromServer = false;
  }

  @Override
  public void start()
  {
    Bitmap decoded = null;
    String path = (String) second;
    String name = (String) third;
    boolean fileExists = new File(path+name).exists();
    if (fileExists)
    {
      try
      {
        decoded = MediaManager.decodeFile(path+name, new BitmapFactory.Options());
      }
      catch (Exception ex)
      {
        decoded = FileManager.getDefaultPhotoIcon();
        ex.printStackTrace();
      }
      catch (Error err)
      {
        decoded = FileManager.getDefaultPhotoIcon();
        err.printStackTrace();
      }
    }
    if (decoded == null)
    {
      decoded = FileManager.getDefaultPhotoIconFallback();
    }
    loader.loadSource = 2;
    loader.setImageOnUiThread(name, decoded, loader.loadSource);
    loader.loadingFromServer = false;
  }
}
