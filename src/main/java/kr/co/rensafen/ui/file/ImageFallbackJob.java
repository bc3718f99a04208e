/*
 * Load callback for ImageFallbackTask. When the cache still lacks the path, it decodes the album
 * image at size 96 and caches it. It then asks MessageDispatcher for the unread list whether or
 * not loading worked. Only the second holder value, the path, is read.
 */
package kr.co.rensafen.ui.file;

import kr.co.rensafen.error.BitmapBrokenException;
import kr.co.rensafen.library.QuadHolder;
import kr.co.rensafen.ui.MessageDispatcher;

class ImageFallbackJob extends QuadHolder
{
    final ImageFallbackTask owner;

    ImageFallbackJob(ImageFallbackTask owner, Object first, Object second, Object third, Object fourth)
    {
        super(first, second, third, fourth);
        this.owner = owner;
    }

    @Override
    public void start()
    {
        String path = (String)second;
        // A broken bitmap leaves path without a cache entry. The unread-list request still follows.
        if(!FileManager.getBitmapCache().isLoaded(path))
            try
            {
                FileManager.getBitmapCache().put(path, FileManager.loadBitmapFromAlbum(path, 96));
            }
            catch(BitmapBrokenException e)
            {
                e.printStackTrace();
            }
        MessageDispatcher.requestUnreadList();
    }

    @Override
    public void stop()
    {
    }
}
