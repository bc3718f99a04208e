/*
 * Shows a video thumbnail under key in a positioned view. It tries the bitmap cache, then a stored
 * file named key in the temp directory, and finally extracts a MINI_KIND frame from the source
 * video. A freshly extracted frame is passed through FileManager.saveVideoThumbnail with the style
 * string, and the returned bitmap is cached and shown. isEnabled always returns false.
 */
package kr.co.rensafen.ui.file;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import java.io.File;

import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.library.PositionedImageView;
import kr.co.rensafen.library.StorageDirectories;
import kr.co.rensafen.ui.MessageDispatcher;

class VideoThumbnailTask extends BaseNamedItem
{
    String sourcePath;
    String key;
    String style;
    PositionedImageView view;
    int size;

    public VideoThumbnailTask(String sourcePath, String key, String style, PositionedImageView view, int size)
    {
        this.sourcePath = sourcePath;
        this.key = key;
        this.style = style;
        this.view = view;
        this.size = size;
    }

    @Override
    public boolean isEnabled()
    {
        if(FileManager.getBitmapCache().isLoaded(key))
            MessageDispatcher.showBitmapAt(view, key, size);
        else
        {
            File file;
            Bitmap bitmap;
            Bitmap styled;
            file = new File((new StringBuilder(String.valueOf(StorageDirectories.getTempDirectory()))).append(key).toString());
            // A zero-length temp file is treated as missing and leads to extracting a new frame.
            if(file.exists() && file.length() > 0L)
            {
                bitmap = FileManager.loadCachedThumbnailSmall(key);
                if(bitmap != null)
                {
                    FileManager.getBitmapCache().put(key, bitmap);
                    if(!bitmap.isRecycled())
                        MessageDispatcher.showBitmapAt(view, key, size);
                }
            } else
            {
                try
                {
                    // The call returns null when no frame can be taken, which skips caching.
                    bitmap = ThumbnailUtils.createVideoThumbnail(sourcePath, MediaStore.Video.Thumbnails.MINI_KIND);
                    if(bitmap != null)
                    {
                        // Only the styled bitmap is cached; the raw frame is not used after this
                        // call.
                        styled = FileManager.saveVideoThumbnail(bitmap, style);
                        FileManager.getBitmapCache().put(key, styled);
                        if(!styled.isRecycled())
                            MessageDispatcher.showBitmapAt(view, key, size);
                    }
                }
                catch(Exception exception)
                {
                    // Any failure during extraction or styling is logged, and nothing is cached or
                    // shown.
                    exception.printStackTrace();
                }
            }
        }
        return false;
    }
}
