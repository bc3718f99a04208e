/*
 * Load callback for ImageFallbackTask2, ending with a request for the message list. An already
 * cached path is not decoded again; otherwise the album image is decoded at size 96 and cached.
 * Only the second holder value, the path, is read.
 */
package kr.co.rensafen.ui.file;

import kr.co.rensafen.error.BitmapBrokenException;
import kr.co.rensafen.library.QuadHolder;
import kr.co.rensafen.ui.MessageDispatcher;

class ImageFallbackJob2 extends QuadHolder
{
    final ImageFallbackTask2 owner;

    ImageFallbackJob2(ImageFallbackTask2 owner, Object first, Object second, Object third, Object fourth)
    {
        super(first, second, third, fourth);
        this.owner = owner;
    }

    @Override
    public void start()
    {
        String path = (String)second;
        if(!FileManager.getBitmapCache().isLoaded(path))
            try
            {
                FileManager.getBitmapCache().put(path, FileManager.loadBitmapFromAlbum(path, 96));
            }
            catch(BitmapBrokenException e)
            {
                // Unlike ImageFallbackJob, a broken bitmap is replaced by the default thumbnail,
                // so path gets a cache entry either way.
                FileManager.getBitmapCache().put(path, FileManager.getDefaultThumbnail());
                e.printStackTrace();
            }
        MessageDispatcher.requestMessageList();
    }

    @Override
    public void stop()
    {
    }
}
