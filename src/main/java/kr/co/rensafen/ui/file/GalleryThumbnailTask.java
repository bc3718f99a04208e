/*
 * Loads a gallery thumbnail for one list position, first checking that the view is still bound to
 * this path. It tries the "G_" + path cache entry, then a file already downloaded into the temp
 * directory. Otherwise it queues a download whose completion runs GalleryThumbnailJob through
 * GalleryDownloadListener. resizeBitmap and showBitmap are shared with that job so both paths crop
 * and display the same way, and isTagMatching guards the display steps against view reuse.
 */
package kr.co.rensafen.ui.file;

import android.graphics.Bitmap;

import java.io.File;

import kr.co.rensafen.client.controller.ThreadDownloadManager;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.library.PositionedImageView;
import kr.co.rensafen.library.StorageDirectories;
import kr.co.rensafen.library.TransferItem;
import kr.co.rensafen.library.gallery.MediaManager;
import kr.co.rensafen.ui.MessageDispatcher;

class GalleryThumbnailTask extends BaseNamedItem {
    String path;
    int position;
    PositionedImageView view;

    public GalleryThumbnailTask(String path, PositionedImageView view, int position)
    {
        this.path = path;
        this.view = view;
        this.position = position;
        setName(path);
    }

    @Override
    public boolean isEnabled()
    {
        if(!isTagMatching())
            return false;
        String key = (new StringBuilder("G_")).append(path).toString();
        Bitmap bitmap = FileManager.getBitmapCache().get(key);
        if(bitmap != null && !bitmap.isRecycled())
        {
            MessageDispatcher.showImage(view, bitmap, false);
            return false;
        }
        File file = new File((new StringBuilder(String.valueOf(StorageDirectories.getTempDirectory()))).append(path).toString());
        if(file.exists() && file.length() > 0L)
        {
            // The temp copy is decoded at 640 here before resizeBitmap crops it, whereas the
            // download job decodes at 96.
            Bitmap decoded = FileManager.loadCachedThumbnailSized(path, 640);
            if(decoded == null)
                return false;
            bitmap = resizeBitmap(decoded);
            if(bitmap == null)
                return false;
            // The view was reused for another item meanwhile
            if(view.getPosition() != position)
                bitmap.recycle();
            else
            {
                FileManager.getBitmapCache().put(key, bitmap);
                if(!bitmap.isRecycled())
                    showBitmap(bitmap, key, true);
            }
            return false;
        }
        // No transfer is enqueued when one for the same path is already running.
        if(ThreadDownloadManager.isRunning(path))
            return false;
        TransferItem item = new TransferItem();
        item.status = 2;
        item.title = path;
        item.title = path;
        // The download lands at temp directory + path, the same file the exists check above looks
        // for. The address takes the form "g:<path>:0" followed by CRLF.
        item.body = (new StringBuilder(String.valueOf(StorageDirectories.getTempDirectory()))).append(item.title).toString();
        item.address = String.format("g:%s:0\r\n", new Object[] {
            item.title
        });
        item.sequence = position;
        // The job receives the view, the path and the position as its first three values; the
        // fourth is null.
        item.setCallback(new GalleryThumbnailJob(this, view, path, Integer.valueOf(position), null, key));
        item.addListener(new GalleryDownloadListener(this));
        ThreadDownloadManager.enqueue(item);
        return false;
    }

    Bitmap resizeBitmap(Bitmap bitmap)
    {
        // Crops the center square sized by MediaManager.getThumbSize(1205). The source is recycled
        // only when a different bitmap came back, so the returned bitmap is not the one recycled.
        Bitmap cropped = FileManager.cropCenterSquare(bitmap, MediaManager.getThumbSize(1205));
        if(cropped != bitmap)
            bitmap.recycle();
        return cropped;
    }

    final void showBitmap(Bitmap bitmap, String key, boolean thumbFirst)
    {
        if(!isTagMatching())
        {
            return;
        } else
        {
            MessageDispatcher.showBitmapWithFallback(bitmap, view, path, key, position, thumbFirst);
            return;
        }
    }

    final boolean isTagMatching()
    {
        // A view bound to another item carries a different tag, so a mismatch means the view was
        // reused. A null tag also fails the check, because equals(null) returns false.
        if(view == null || !path.equals((String)view.getTag()))
        {
            return false;
        } else
        {
            return true;
        }
    }
}
