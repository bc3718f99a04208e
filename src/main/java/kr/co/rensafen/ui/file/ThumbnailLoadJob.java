/*
 * Load callback for ThumbnailLoadTask2. For a view still at the given position, it makes sure the
 * album bitmap for the path is cached, decoding at size 96 when missing. It then either passes the
 * owner's cached thumbnail to the owner's controller or shows it in the view.
 */
package kr.co.rensafen.ui.file;

import android.graphics.Bitmap;

import kr.co.rensafen.error.BitmapBrokenException;
import kr.co.rensafen.library.PositionedImageView;
import kr.co.rensafen.library.QuadHolder;
import kr.co.rensafen.ui.MessageDispatcher;

class ThumbnailLoadJob extends QuadHolder
{
    final ThumbnailLoadTask2 owner;

    ThumbnailLoadJob(ThumbnailLoadTask2 owner, Object first, Object second, Object third, Object fourth)
    {
        super(first, second, third, fourth);
        this.owner = owner;
    }

    @Override
    public void start()
    {
        PositionedImageView view = (PositionedImageView)first;
        String path = (String)second;
        int position = ((Integer)third).intValue();
        // The view is cast and used without a null check, so this job expects a non-null view.
        if(view.getPosition() != position)
        {
            return;
        }
        if(!FileManager.getBitmapCache().isLoaded(path))
        {
            Bitmap bitmap = null;
            try
            {
                bitmap = FileManager.loadBitmapFromAlbum(path, 96);
            }
            catch(BitmapBrokenException e)
            {
                e.printStackTrace();
            }
            // The put runs whether or not decoding succeeded.
            FileManager.getBitmapCache().put(path, bitmap);
        }
        if(owner.controller != null)
        {
            owner.controller.onResult(0, FileManager.getBitmapCache().getThumbnail(owner.path), owner.path);
            return;
        } else
        {
            MessageDispatcher.showPositionedImage(view, FileManager.getBitmapCache().getThumbnail(path), position, false);
            return;
        }
    }

    @Override
    public void stop()
    {
    }
}
