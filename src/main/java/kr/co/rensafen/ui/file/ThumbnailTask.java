/*
 * Shows the "T_" + path thumbnail in a positioned view, trying the bitmap cache, then a decode
 * from disk, then a download of the thumbnail itself. That download's ThumbnailJob calls
 * loadDiskThumbnail, and its ThumbnailDownloadListener falls back to downloadThumbnail when the
 * transfer is cancelled. That second transfer fetches the original file, which
 * ThumbnailFetchListener copies under the thumbnail key before calling loadDiskThumbnail. The size
 * field is passed to every display call and is also the third value given to ThumbnailJob.
 */
package kr.co.rensafen.ui.file;

import android.graphics.Bitmap;

import kr.co.rensafen.client.controller.ThreadDownloadManager;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.library.PositionedImageView;
import kr.co.rensafen.library.StorageDirectories;
import kr.co.rensafen.library.TransferItem;
import kr.co.rensafen.ui.MessageDispatcher;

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
        String key = (new StringBuilder("T_")).append(path).toString();
        Bitmap bitmap = FileManager.getBitmapCache().getThumbnail(key);
        if(bitmap != null && !bitmap.isRecycled())
            MessageDispatcher.showBitmapAt(view, key, size);
        else
        {
            // The second argument 1 matches the one loadDiskThumbnail uses, so both paths read the
            // stored thumbnail the same way.
            Bitmap diskBitmap = FileManager.loadCachedThumbnail(key, 1);
            if(diskBitmap != null)
            {
                FileManager.getBitmapCache().put(key, diskBitmap);
                MessageDispatcher.showBitmapAt(view, key, size);
            } else
            {
                // The item is named after the key only when a download is needed.
                setName(key);
                TransferItem item = new TransferItem();
                item.status = 2;
                item.title = key;
                item.body = (new StringBuilder(String.valueOf(StorageDirectories.getTempDirectory()))).append(item.title).toString();
                item.address = String.format("g:%s:0\r\n", new Object[] {
                    item.title
                });
                item.setCallback(new ThumbnailJob(this, view, key, Integer.valueOf(size), null));
                item.addListener(new ThumbnailDownloadListener(this, key));
                ThreadDownloadManager.enqueue(item);
            }
        }
        return false;
    }

    final void loadDiskThumbnail(String key)
    {
        // Nothing is cached or shown when the decode returns null.
        Bitmap bitmap = FileManager.loadCachedThumbnail(key, 1);
        if(bitmap != null)
        {
            FileManager.getBitmapCache().put(key, bitmap);
            MessageDispatcher.showBitmapAt(view, key, size);
        }
    }

    // Fetches the original file; the listener stores it under the thumbnail key
    final void downloadThumbnail(String key)
    {
        // The running check uses the path, not the key, because this transfer is for the original
        // file.
        if(ThreadDownloadManager.isRunning(path))
        {
            return;
        } else
        {
            TransferItem item = new TransferItem();
            item.status = 2;
            item.title = path;
            // Downloads into temp/path. ThumbnailFetchListener then copies the file to temp/key.
            item.body = (new StringBuilder(String.valueOf(StorageDirectories.getTempDirectory()))).append(item.title).toString();
            item.address = String.format("g:%s:0\r\n", new Object[] {
                item.title
            });
            item.addListener(new ThumbnailFetchListener(this, key));
            ThreadDownloadManager.enqueue(item);
            return;
        }
    }
}
