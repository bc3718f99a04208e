package kr.co.rensafen.ui.file;

import kr.co.rensafen.error.BitmapBrokenException;
import kr.co.rensafen.library.QuadHolder;
import kr.co.rensafen.ui.MessageDispatcher;

/**
 * Only second is used; it holds the path.
 */
class ImageFallbackJob2 extends QuadHolder
{
    final ImageFallbackTask2 owner;

    ImageFallbackJob2(ImageFallbackTask2 owner, Object obj, Object obj1, Object obj2, Object obj3)
    {
        super(obj, obj1, obj2, obj3);
        this.owner = owner;
    }

    @Override
    public void start()
    {
        String s = (String)second;
        if(!FileManager.getBitmapCache().isLoaded(s))
            try
            {
                FileManager.getBitmapCache().put(s, FileManager.loadBitmapFromAlbum(s, 96));
            }
            catch(BitmapBrokenException bitmapbrokenexception)
            {
                // Unlike ImageFallbackJob, a broken bitmap is replaced by the default thumbnail,
                // so s gets a cache entry either way.
                FileManager.getBitmapCache().put(s, FileManager.getDefaultThumbnail());
                bitmapbrokenexception.printStackTrace();
            }
        // Runs whether the load succeeded or fell back.
        MessageDispatcher.requestMessageList();
    }

    @Override
    public void stop()
    {
    }
}
