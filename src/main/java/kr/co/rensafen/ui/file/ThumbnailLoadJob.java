package kr.co.rensafen.ui.file;

import android.graphics.Bitmap;

import kr.co.rensafen.error.BitmapBrokenException;
import kr.co.rensafen.library.PositionedImageView;
import kr.co.rensafen.library.QuadHolder;
import kr.co.rensafen.ui.MessageDispatcher;

/**
 * Background half of ThumbnailLoadTask2. It loads the album bitmap at size 96 and shows it at the
 * queued position.
 */
class ThumbnailLoadJob extends QuadHolder
{
    final ThumbnailLoadTask2 owner;

    ThumbnailLoadJob(ThumbnailLoadTask2 owner, Object obj, Object obj1, Object obj2, Object obj3)
    {
        super(obj, obj1, obj2, obj3);
        this.owner = owner;
    }

    @Override
    public void start()
    {
        PositionedImageView positionedimageview = (PositionedImageView)first;
        String s = (String)second;
        int i = ((Integer)third).intValue();
        // Bails out when the view was reused for another position before the job ran.
        if(positionedimageview.getPosition() != i)
        {
            return;
        }
        if(!FileManager.getBitmapCache().isLoaded(s))
        {
            Bitmap bitmap = null;
            try
            {
                bitmap = FileManager.loadBitmapFromAlbum(s, 96);
            }
            catch(BitmapBrokenException bitmapbrokenexception)
            {
                bitmapbrokenexception.printStackTrace();
            }
            // Stores whatever came back, null included after a broken bitmap.
            FileManager.getBitmapCache().put(s, bitmap);
        }
        // With a callback, the result is keyed by the owner's path rather than the local name.
        if(owner.controller != null)
        {
            owner.controller.onResult(0, FileManager.getBitmapCache().getThumbnail(owner.path), owner.path);
            return;
        } else
        {
            MessageDispatcher.showPositionedImage(positionedimageview, FileManager.getBitmapCache().getThumbnail(s), i, false);
            return;
        }
    }

    @Override
    public void stop()
    {
    }
}
