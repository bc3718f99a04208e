/*
 * Loads images for a url through three tiers: the shared BitmapCache keyed by the full url, then a
 * sampled decode of a file in the web cache directory named by the encoded, optionally
 * suffix-stripped url, and finally a download into that file. Each bitmap decoded from disk runs
 * through the ImageTransform array in order before it is cached. The drawable subclass loads in
 * createDrawable, starting from a placeholder, while loadInto runs a DownloadImageTask on a thread
 * pool and sets the result on an ImageView. Concurrent loads of one file share a lock from
 * downloadLocks, so only one download runs at a time.
 */
package com.c.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.R;
import kr.co.rensafen.hug.ui.widget.image.BitmapCache;
import kr.co.rensafen.library.CommonUtils;
import kr.co.rensafen.library.StorageDirectories;
import kr.co.rensafen.library.gallery.MediaManager;

public class DownloadDrawable extends FadeDrawable
{
  /**
   * One lock per suffix-stripped key, so concurrent loads of the same file run a single download. The entry lives
   * only while that download runs.
   */
  private static final ConcurrentMap<String, Lock> downloadLocks = new ConcurrentHashMap<>();
  /**
   * Transparent placeholder, used when a placeholder or its bottom layer resolves to null; one
   * instance is shared by every loader.
   */
  public static Drawable emptyDrawable = new ColorDrawable(0);
  /** Runs the DownloadImageTasks of loadInto. */
  private static final java.util.concurrent.Executor executor = android.os.AsyncTask.THREAD_POOL_EXECUTOR;
  /**
   * Applied in array order on each decode; a null or empty array leaves the bitmap unchanged.
   */
  private final ImageTransform[] transforms;
  /**
   * When true, the disk file and the download use the url cut at the first '@', while the memory
   * cache still uses the full key.
   */
  private final boolean stripSuffix;
  /**
   * Passed to MediaManager's sampled decode; the factory methods fix it at 320.
   */
  private final int sampleSize;
  /**
   * The full url, which also serves as the identity that equals compares.
   */
  private final String key;

  /**
   * drawable is the placeholder passed up to FadeDrawable; a null path makes createDrawable return
   * null.
   */
  public DownloadDrawable(Drawable drawable, String path, boolean stripSuffix, int sampleSize, ImageTransform... transforms)
  {
    super(drawable);
    key = path;
    this.transforms = transforms;
    this.stripSuffix = stripSuffix;
    this.sampleSize = sampleSize;
  }

  /**
   * Runs the whole blocking cache, disk and download lookup; returns null when every tier fails.
   */
  @Override
  protected Drawable createDrawable()
  {
    Bitmap bitmap = loadBitmap(this.key, this.stripSuffix, this.sampleSize, this.transforms);

    return bitmap == null ? null : new BitmapDrawable(bitmap);
  }

  // Cuts the url at the first '@'.
  protected static String removeSuffix(String url)
  {
    int sep = url.indexOf('@');
    if (sep >= 0)
    {
      return url.substring(0, sep);
    }
    return url;
  }

  protected static Bitmap getCachedBitmap(String key)
  {
    BitmapCache cache = BitmapCache.getInstance();

    return cache.get(key);
  }

  protected static void cacheBitmap(String key, Bitmap bitmap)
  {
    BitmapCache cache = BitmapCache.getInstance();
    cache.put(key, bitmap);
  }

  /**
   * Because a disk or download result is cached under the full key but stored on disk under
   * cleanKey, two urls that differ only after '@' share one file but keep separate cache entries.
   */
  protected static Bitmap loadBitmap(String key, boolean stripSuffix, int sampleSize, ImageTransform... transforms)
  {
    Bitmap bitmap = null;
    if (key == null)
    {
      return null;
    }

    bitmap = getCachedBitmap(key);
    String cleanKey;
    if (stripSuffix)
      cleanKey = removeSuffix(key);
    else
      cleanKey = key;

    if (bitmap == null)
    {
      String encodedKey = CommonUtils.encodeFileName(cleanKey);
      // Decodes the file that downloadToDisk would have written; this is null when the file is
      // absent or cannot be decoded.
      bitmap = MediaManager.loadBitmapFromDirSampled(StorageDirectories.getWebCacheDirectory(), encodedKey, sampleSize);
      if (bitmap != null)
      {
        bitmap = applyTransforms(bitmap, transforms);
        // A transform may yield null; nothing is cached then, yet the disk hit is still logged.
        if (bitmap != null)
        {
          cacheBitmap(key, bitmap);
        }
        DebugLog.info("DownloadDrawable", "disk hit");
      }
      else
      {
        // Only the first caller for a key downloads; the others wait on its lock and then read the cache.
        Lock downloadLock = new ReentrantLock();
        // The lock is taken before it is published, so any caller that finds it in the map blocks
        // until this download finishes, with no gap in which the lock is free.
        downloadLock.lock();
        // putIfAbsent returns null only for the caller whose lock entered the map, which makes
        // that caller the downloader.
        Lock outer = downloadLocks.putIfAbsent(cleanKey, downloadLock);
        if (outer == null)
        {
          try
          {
            if (downloadToDisk(cleanKey))
            {
              // Decoding and caching happen while the lock is still held, so waiters find the
              // result in the memory cache once it is released.
              bitmap = loadFromDisk(key, cleanKey, sampleSize, transforms);
            }
          }
          catch (RuntimeException e)
          {
            e.printStackTrace();
          }
          finally
          {
            downloadLock.unlock();
            // Removing the entry after the unlock lets a later load of the same file start a fresh
            // download if this one failed.
            downloadLocks.remove(cleanKey);
          }
        }
        else
        {
          // Blocks until the downloader finishes, then reads the memory cache, falling back to the
          // downloaded file for a suffix variant. If the download failed, this caller gets null.
          downloadLock.unlock();
          // The waiter's own lock never entered the map; locking outer waits until the
          // downloader's finally block runs.
          outer.lock();
          try
          {
            bitmap = getCachedBitmap(key);
            if (bitmap == null)
            {
              bitmap = loadFromDisk(key, cleanKey, sampleSize, transforms);
            }
          }
          finally
          {
            outer.unlock();
          }
        }

        if (bitmap == null)
        {
          bitmap = null;
        }
      }
    }
    return bitmap;
  }

  /**
   * Decodes the downloaded file of cleanKey, applies transforms and caches the result under key.
   * Returns null if the file cannot be decoded or a transform yields null.
   */
  private static Bitmap loadFromDisk(String key, String cleanKey, int sampleSize, ImageTransform... transforms)
  {
    Bitmap bitmap = MediaManager.loadBitmapFromDirSampled(StorageDirectories.getWebCacheDirectory(), CommonUtils.encodeFileName(cleanKey), sampleSize);
    if (bitmap != null)
    {
      bitmap = applyTransforms(bitmap, transforms);
      if (bitmap != null)
      {
        cacheBitmap(key, bitmap);
      }
    }
    return bitmap;
  }

  /**
   * Each transform receives the previous output, and the shown transforms recycle their input when
   * they return a new bitmap, so the caller's original bitmap may already be recycled after this
   * call.
   */
  protected static Bitmap applyTransforms(Bitmap image, ImageTransform... transforms)
  {
    if ((transforms == null) || (transforms.length == 0))
    {
      return image;
    }
    Bitmap transformedBitmap = image;
    for (ImageTransform transform : transforms)
    {
      transformedBitmap = transform.apply(transformedBitmap);
    }

    return transformedBitmap;
  }

  /**
   * Streams the body of the url into the web cache file named by the encoded key, in 4096-byte
   * chunks. Returns true only when the copy finished and every stream closed without error;
   * otherwise the partial file is deleted.
   */
  protected static boolean downloadToDisk(String key)
  {
    boolean ok = false;
    InputStream input = null;
    URLConnection conn = null;
    BufferedInputStream bufferedInput = null;
    FileOutputStream outputStream = null;
    BufferedOutputStream bufferedOutput = null;
    File outputFile = null;

    DebugLog.debug("caravan_debug", "Try download : " + key);

    try
    {
      URL url = new URL(key);

      conn = url.openConnection();
      // This name must match the encoded name that loadBitmap and loadFromDisk decode from the
      // same directory, or downloaded files are never found.
      String outputFilePath = StorageDirectories.getWebCacheDirectory() + CommonUtils.encodeFileName(key);

      outputFile = new File(outputFilePath);

      input = conn.getInputStream();
      outputStream = new FileOutputStream(outputFile);

      bufferedInput = new BufferedInputStream(input);
      bufferedOutput = new BufferedOutputStream(outputStream);

      byte[] buffer = new byte[4096];
      int len = -1;
      while ((len = bufferedInput.read(buffer)) != -1)
      {
        bufferedOutput.write(buffer, 0, len);

      }

      DebugLog.debug("caravan_debug", "Downloaded : " + key);
      ok = true;
    }
    catch (Exception e)
    {
      e.printStackTrace();
      DebugLog.logToFile("DownloadDrawable.class", e.getMessage());
      DebugLog.error("DownloadDrawable.class", e.getMessage());
    }
    finally
    {
      if ((conn instanceof HttpURLConnection))
      {
        ((HttpURLConnection)conn).disconnect();
      }

      // A failed close also clears ok, so the file is deleted even after a full read; closing the
      // buffered output before the raw stream flushes the last chunk to the file.
      ok &= closeQuietly(bufferedInput);
      ok &= closeQuietly(bufferedOutput);
      ok &= closeQuietly(outputStream);
      ok &= closeQuietly(input);

      if (!ok && (outputFile != null))
      {
        outputFile.delete();
      }
    }

    return ok;
  }

  /**
   * Returns true for null or for a clean close, and false when close throws.
   */
  private static boolean closeQuietly(Closeable stream)
  {
    if (stream == null)
    {
      return true;
    }
    try
    {
      stream.close();
      return true;
    }
    catch (Exception e)
    {
      e.printStackTrace();
      return false;
    }
  }


  /**
   * Two loaders for the same url are equal whatever their placeholder, transforms or sample size.
   */
  @Override
  public boolean equals(Object o)
  {
    if (this == o)
    {
      return true;
    }
    if (!(o instanceof DownloadDrawable))
    {
      return false;
    }

    return this.key.equals(((DownloadDrawable)o).key);
  }

  /**
   * Balloon images get BALLOON_WIDTH then FIT_SIZE, others BALLOON_SIZE then FIT_SIZE; a memory
   * hit skips the transforms.
   */
  public static Drawable createDownloadDrawable(Context context, int resId, String url, int duration, boolean isBalloon)
  {
    if (isBalloon)
    {
      return createDownloadDrawable(context, resId, url, duration, new ImageTransform[]{ImageTransform.BALLOON_WIDTH, ImageTransform.FIT_SIZE});
    }

    return createDownloadDrawable(context, resId, url, duration, new ImageTransform[]{ImageTransform.BALLOON_SIZE, ImageTransform.FIT_SIZE});
  }

  /**
   * Same as createDownloadDrawable, except that the second step is BLUR instead of FIT_SIZE.
   */
  public static Drawable createDownloadDrawableAlt(Context context, int resId, String url, int duration, boolean isBalloon)
  {
    if (isBalloon)
    {
      return createDownloadDrawable(context, resId, url, duration, new ImageTransform[]{ImageTransform.BALLOON_WIDTH, ImageTransform.BLUR});
    }

    return createDownloadDrawable(context, resId, url, duration, new ImageTransform[]{ImageTransform.BALLOON_SIZE, ImageTransform.BLUR});
  }

  /**
   * On a memory hit this returns a plain BitmapDrawable; otherwise it returns a DownloadDrawable
   * over the resource placeholder, with suffix stripping and sample size 320, after calling
   * startTransition(duration).
   */
  public static Drawable createDownloadDrawable(Context context, int drawableResId, String url, int duration, ImageTransform... transforms)
  {
    Bitmap bitmap = getCachedBitmap(url);

    if (bitmap != null)
    {
      return new BitmapDrawable(bitmap);
    }

    Drawable fallback = context.getResources().getDrawable(drawableResId);
    if (fallback == null)
    {
      fallback = emptyDrawable;
    }

    DownloadDrawable loader = new DownloadDrawable(fallback, url, true, 320, transforms);

    loader.startTransition(duration);

    return loader;
  }

  /**
   * Like createDownloadDrawable, but the caller supplies the placeholder, the suffix rule and the
   * sample size.
   */
  public static Drawable wrapDrawable(Drawable drawable, String url, int duration, boolean stripSuffix, int sampleSize, ImageTransform... transforms)
  {
    Bitmap bitmap = getCachedBitmap(url);

    if (bitmap == null)
    {
      // Unwrap layered placeholders down to their bottom layer.
      Drawable fallback;
      // For example, a LayerDrawable whose layer 0 is another LayerDrawable over a BitmapDrawable
      // resolves to that BitmapDrawable.
      for (fallback = drawable; (fallback instanceof LayerDrawable); fallback = ((LayerDrawable)fallback).getDrawable(0));
      if (fallback == null)
      {
        fallback = emptyDrawable;
      }
      DownloadDrawable loader = new DownloadDrawable(fallback, url, stripSuffix, sampleSize, transforms);

      loader.startTransition(duration);

      return loader;
    }

    return new BitmapDrawable(bitmap);
  }

  /**
   * Uses the same transform pairs as createDownloadDrawable, with suffix stripping and sample size
   * 320.
   */
  public static void loadInto(ImageView imageView, Drawable initialDrawable, String url, boolean isBalloon)
  {
    if (isBalloon)
    {
      loadInto(imageView, initialDrawable, url, true, 320, new ImageTransform[]{ImageTransform.BALLOON_WIDTH, ImageTransform.FIT_SIZE});
    }
    else
    {
      loadInto(imageView, initialDrawable, url, true, 320, new ImageTransform[]{ImageTransform.BALLOON_SIZE, ImageTransform.FIT_SIZE});
    }
  }

  /**
   * Blur variant of loadInto, matching createDownloadDrawableAlt.
   */
  public static void loadIntoAlt(ImageView imageView, Drawable initialDrawable, String url, boolean isBalloon)
  {
    if (isBalloon)
    {
      loadInto(imageView, initialDrawable, url, true, 320, new ImageTransform[]{ImageTransform.BALLOON_WIDTH, ImageTransform.BLUR});
    }
    else
    {
      loadInto(imageView, initialDrawable, url, true, 320, new ImageTransform[]{ImageTransform.BALLOON_SIZE, ImageTransform.BLUR});
    }
  }

  /**
   * A null url returns at once and leaves the view untouched.
   */
  public static void loadInto(ImageView imageView, Drawable initialDrawable, String url, boolean stripSuffix, int sampleSize, ImageTransform... transforms)
  {
    if (url == null)
    {
      return;
    }

    // The tag is set before the cache check, so a memory hit also overrides any task still running
    // for an earlier url on this view.
    imageView.setTag(R.id.tag_key_download_drawable, url);

    Bitmap cachedBitmap = getCachedBitmap(url);

    if (cachedBitmap != null)
    {
      imageView.setImageBitmap(cachedBitmap);
    }
    else
    {
      // The placeholder stays visible while the task runs; a null placeholder becomes a
      // transparent ColorDrawable.
      imageView.setImageDrawable(initialDrawable == null ? new ColorDrawable(0) : initialDrawable);

      // The task calls loadBitmap on the shared pool, so several views can load at once.
      new DownloadImageTask(url, stripSuffix, sampleSize, transforms, imageView).executeOnExecutor(executor, new Void[0]);
    }
  }
}
