/*
 * Loads an image for a path in one of two modes. Normal mode, from the four-argument constructor,
 * shows the bitmap in a view still tagged with the path and caches it under the path itself. Small
 * mode, from the constructor taking a ResultCallback, caches a blurred copy under "S_N_" + path
 * and reports completion to that callback. Both modes try the cache, then a decode of an already
 * stored file, and finally queue a download whose callback is ImageLoadTask2 and whose listener is
 * FileStatusHandler.
 */
package kr.co.rensafen.ui.file;

import android.graphics.Bitmap;

import kr.co.rensafen.client.controller.ThreadDownloadManager;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.library.BitmapFilters;
import kr.co.rensafen.library.PositionedImageView;
import kr.co.rensafen.library.StorageDirectories;
import kr.co.rensafen.library.TransferItem;
import kr.co.rensafen.library.ViewUtils;
import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.ui.MessageDispatcher;

class ImageTask extends BaseNamedItem {
    String path;
    PositionedImageView view;
    int position;
    int size;
    /**
     * True only when built with a ResultCallback. Small mode skips every tag check and relies on
     * controller being set, since it calls onResult on it.
     */
    boolean smallMode;

    public ImageTask(String path, PositionedImageView view, int position, int size, ResultCallback controller)
    {
        setName(path);
        this.controller = controller;
        this.path = path;
        this.view = view;
        this.position = position;
        this.size = size;
        smallMode = true;
    }

    public ImageTask(String path, PositionedImageView view, int position, int size)
    {
        setName(path);
        this.path = path;
        this.view = view;
        this.position = position;
        this.size = size;
    }

    @Override
    public boolean isEnabled()
    {
        // In normal mode the view must still carry this path as its tag; otherwise the work is
        // dropped before any loading.
        if(!smallMode && !isTagMatching())
            return false;
        Bitmap bitmap;
        // A size of 3 adds a square crop, and 2, 3, 4 and 5715 select the "p:" address form.
        if(smallMode)
        {
            bitmap = FileManager.getBitmapCache().getThumbnail((new StringBuilder("S_N_")).append(path).toString());
            if(bitmap != null && !bitmap.isRecycled())
            {
                // An existing blurred copy means small mode has nothing left to do beyond
                // reporting success.
                controller.onResult(0, null, null);
                return false;
            }
        }
        if(!smallMode)
        {
            bitmap = FileManager.getBitmapCache().get(path);
            if(bitmap != null && !bitmap.isRecycled())
            {
                showBitmap(bitmap);
                return false;
            }
        }
        try
        {
            Thread.sleep(25L);
        }
        catch(InterruptedException e) { }
        // The tag is checked again after the pause because the view may have been rebound during
        // it.
        if(!smallMode && !isTagMatching())
            return false;
        bitmap = FileManager.loadCachedThumbnail(path, size);
        if(bitmap != null)
        {
            Bitmap image = bitmap;
            // For size 3 the original is recycled only when cropToSquare returned a different
            // bitmap, so image never points at the recycled one.
            if(size == 3)
            {
                Bitmap cropped = ViewUtils.cropToSquare(bitmap);
                if(bitmap != cropped)
                {
                    bitmap.recycle();
                    image = cropped;
                }
            }
            // A null view means nothing is shown, and the bitmap is only cached.
            if(view != null)
                showBitmap(image);
            if(smallMode)
            {
                // Small mode caches a blurred copy under its own key
                Bitmap blurred = BitmapFilters.blur(image, 10);
                // The unblurred bitmap is recycled when blur returned a new one and no view shows it.
                if(blurred != image)
                {
                    if(view == null)
                        image.recycle();
                } else
                    blurred = image;
                FileManager.getBitmapCache().put((new StringBuilder("S_N_")).append(path).toString(), blurred);
                controller.onResult(0, null, null);
            } else
            {
                FileManager.getBitmapCache().put(path, image);
            }
            return false;
        }
        // When nothing is stored locally and a download for this path is already running, no
        // second transfer is queued.
        if(ThreadDownloadManager.isRunning(path))
            return false;
        TransferItem item = new TransferItem();
        item.status = 2;
        item.title = path;
        item.body = (new StringBuilder(String.valueOf(StorageDirectories.getTempDirectory()))).append(item.title).toString();
        String address;
        // Example: size 2 with path "photo.jpg" gives "p:photo.jpg:0" plus CRLF, while size 1
        // gives the "g:" form.
        if(size == 2 || size == 3 || size == 4 || size == 5715)
            address = String.format("p:%s:0\r\n", new Object[] {
                item.title
            });
        else
            address = String.format("g:%s:0\r\n", new Object[] {
                item.title
            });
        item.address = address;
        // The size is passed after the four holder values.
        item.setCallback(new ImageLoadTask2(this, view, path, Integer.valueOf(position), null, size));
        item.addListener(new FileStatusHandler(this));
        ThreadDownloadManager.enqueue(item);
        return false;
    }

    void showBitmap(Bitmap bitmap)
    {
        if(!smallMode && !isTagMatching())
        {
            return;
        } else
        {
            MessageDispatcher.fadeInBitmap(bitmap, view, path, position);
            return;
        }
    }

    final boolean isTagMatching()
    {
        if(view == null || !path.equals((String)view.getTag()))
        {
            return false;
        } else
        {
            return true;
        }
    }
}
