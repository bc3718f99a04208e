package kr.co.rensafen.ui.file;

import kr.co.rensafen.error.BitmapBrokenException;
import kr.co.rensafen.library.QuadHolder;
import kr.co.rensafen.ui.MessageDispatcher;

/**
 * Only second is used; it holds the path.
 */
class ImageFallbackJob extends QuadHolder
{
    final ImageFallbackTask owner;

    ImageFallbackJob(ImageFallbackTask owner, Object obj, Object obj1, Object obj2, Object obj3)
    {
        super(obj, obj1, obj2, obj3);
        this.owner = owner;
    }

    @Override
    public void start()
    {
        String s = (String)second;
        // A broken bitmap leaves s without a cache entry. The unread-list request still follows.
        if(!FileManager.getBitmapCache().isLoaded(s))
            try
            {
                FileManager.getBitmapCache().put(s, FileManager.loadBitmapFromAlbum(s, 96));
            }
            catch(BitmapBrokenException bitmapbrokenexception)
            {
                bitmapbrokenexception.printStackTrace();
            }
        MessageDispatcher.requestUnreadList();
    }

    @Override
    public void stop()
    {
    }
}
