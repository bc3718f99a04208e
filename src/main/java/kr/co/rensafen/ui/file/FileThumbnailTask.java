/*
 * Produces a thumbnail for a local file and shows it in a positioned view. It tries three sources
 * in order: the in-memory bitmap cache, a file already in the temp directory, and finally a
 * thumbnail built from the source file. When either of the last two yields a bitmap, it is stored
 * in the shared bitmap cache under the name "T_I_" + key before being shown by that name, so a
 * later run stops at the cache check. isEnabled does all the work and always returns false.
 */
package kr.co.rensafen.ui.file;

import android.graphics.Bitmap;

import java.io.File;

import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.library.PositionedImageView;
import kr.co.rensafen.library.StorageDirectories;
import kr.co.rensafen.ui.MessageDispatcher;

class FileThumbnailTask extends BaseNamedItem
{
    /**
     * sourcePath is read only when no temp file for the thumbnail exists; key names both the temp
     * file and the cache entry once prefixed.
     */
    String sourcePath;
    String key;
    PositionedImageView view;
    int size;

    public FileThumbnailTask(String sourcePath, String key, PositionedImageView view, int size)
    {
        this.sourcePath = sourcePath;
        this.key = key;
        this.view = view;
        this.size = size;
    }

    @Override
    public boolean isEnabled()
    {
        // Example: key "a.jpg" gives cacheKey "T_I_a.jpg", used both as the cache name and as the
        // temp file name.
        String cacheKey = (new StringBuilder("T_I_")).append(key).toString();
        if(FileManager.getBitmapCache().isLoaded(cacheKey))
            MessageDispatcher.showBitmapAt(view, cacheKey, size);
        else
        {
            File file;
            Bitmap bitmap;
            file = new File((new StringBuilder(String.valueOf(StorageDirectories.getTempDirectory()))).append(cacheKey).toString());
            // An empty file counts as missing, so a zero-length leftover falls through to
            // rebuilding from the source.
            if(file.exists() && file.length() > 0L)
            {
                bitmap = FileManager.loadCachedThumbnailSmall(cacheKey);
                if(bitmap != null)
                {
                    FileManager.getBitmapCache().put(cacheKey, bitmap);
                    // The bitmap stays cached even when it is already recycled; the check only
                    // stops it from being shown.
                    if(!bitmap.isRecycled())
                        MessageDispatcher.showBitmapAt(view, cacheKey, size);
                }
            } else
            {
                file = new File(sourcePath);
                if(file.exists() && file.length() > 0L)
                {
                    try
                    {
                        // Copy the source into the temp folder and build a thumbnail from the copy
                        FileManager.copyFile(sourcePath, (new StringBuilder(String.valueOf(StorageDirectories.getTempDirectory()))).append(key).toString());
                        // The built thumbnail is read back as "T_" + key but cached under the
                        // "T_I_" name cacheKey.
                        FileManager.saveThumbnailWithWidth(1000, StorageDirectories.getTempDirectory(), key, false, 0, 640);
                        bitmap = FileManager.loadCachedThumbnailSmall((new StringBuilder("T_")).append(key).toString());
                        if(bitmap != null)
                        {
                            FileManager.getBitmapCache().put(cacheKey, bitmap);
                            if(!bitmap.isRecycled())
                                MessageDispatcher.showBitmapAt(view, cacheKey, size);
                        }
                    }
                    catch(Exception exception)
                    {
                        // Any failure while copying or building is only logged, and this run
                        // neither caches nor shows anything.
                        exception.printStackTrace();
                    }
                }
            }
        }
        return false;
    }
}
