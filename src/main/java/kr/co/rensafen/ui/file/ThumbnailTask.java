package kr.co.rensafen.ui.file;

import android.graphics.Bitmap;

import kr.co.rensafen.client.controller.ThreadDownloadManager;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.library.PositionedImageView;
import kr.co.rensafen.library.StorageDirectories;
import kr.co.rensafen.library.TransferItem;
import kr.co.rensafen.ui.MessageDispatcher;

/**
 * Thumbnail stored as "T_" + path. It tries the memory cache, then disk, then a download under
 * that name.
 */
class ThumbnailTask extends BaseNamedItem {
    String path;
    PositionedImageView view;
    int size;

    public ThumbnailTask(String path, PositionedImageView view, int size)
    {
        this.path = path;
        this.view = view;
        this.size = size;
    }

    @Override
    public boolean isEnabled()
    {
        // e.g. path "a.jpg" gives "T_a.jpg", used both as the cache key and as the download title.
        String s = (new StringBuilder("T_")).append(path).toString();
        Bitmap bitmap = FileManager.getBitmapCache().getThumbnail(s);
        if(bitmap != null && !bitmap.isRecycled())
            MessageDispatcher.showBitmapAt(view, s, size);
        else
        {
            Bitmap bitmap1 = FileManager.loadCachedThumbnail(s, 1);
            if(bitmap1 != null)
            {
                FileManager.getBitmapCache().put(s, bitmap1);
                MessageDispatcher.showBitmapAt(view, s, size);
            } else
            {
                // The name is set only when a download is queued.
                setName(s);
                TransferItem transferitem = new TransferItem();
                transferitem.status = 2;
                transferitem.title = s;
                transferitem.body = (new StringBuilder(String.valueOf(StorageDirectories.getTempDirectory()))).append(transferitem.title).toString();
                transferitem.address = String.format("g:%s:0\r\n", new Object[] {
                    transferitem.title
                });
                transferitem.setCallback(new ThumbnailJob(this, view, s, Integer.valueOf(size), null));
                // If this download is cancelled, the listener falls back to downloadThumbnail.
                transferitem.addListener(new ThumbnailDownloadListener(this, s));
                ThreadDownloadManager.enqueue(transferitem);
            }
        }
        return false;
    }

    /**
     * Does nothing when the file cannot be decoded.
     */
    final void loadDiskThumbnail(String s)
    {
        Bitmap bitmap = FileManager.loadCachedThumbnail(s, 1);
        if(bitmap != null)
        {
            FileManager.getBitmapCache().put(s, bitmap);
            MessageDispatcher.showBitmapAt(view, s, size);
        }
    }

    // Fetches the original file; the listener stores it under the thumbnail key
    final void downloadThumbnail(String s)
    {
        // Skips the request while a transfer for path is already running.
        if(ThreadDownloadManager.isRunning(path))
        {
            return;
        } else
        {
            TransferItem transferitem = new TransferItem();
            transferitem.status = 2;
            transferitem.title = path;
            // Downloads into temp/path. ThumbnailFetchListener then copies the file to temp/s.
            transferitem.body = (new StringBuilder(String.valueOf(StorageDirectories.getTempDirectory()))).append(transferitem.title).toString();
            transferitem.address = String.format("g:%s:0\r\n", new Object[] {
                transferitem.title
            });
            transferitem.addListener(new ThumbnailFetchListener(this, s));
            ThreadDownloadManager.enqueue(transferitem);
            return;
        }
    }
}
