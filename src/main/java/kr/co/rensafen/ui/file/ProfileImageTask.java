package kr.co.rensafen.ui.file;

import android.graphics.Bitmap;
import android.widget.ImageView;

import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.error.BitmapBrokenException;
import kr.co.rensafen.library.PositionedImageView;
import kr.co.rensafen.library.QuadHolder;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.MessageDispatcher;
import kr.co.rensafen.ui.data.DataContact;

/**
 * Job run for a profile image load: first is the view, second the name used for the cache and
 * album load, third the list position the view held when queued.
 */
class ProfileImageTask extends QuadHolder {
    final ProfileImageLoadTask owner;

    ProfileImageTask(ProfileImageLoadTask owner, Object obj, Object obj1, Object obj2, Object obj3)
    {
        super(obj, obj1, obj2, obj3);
        this.owner = owner;
    }

    @Override
    public void start()
    {
        boolean flag;
        ImageView imageview;
        String s;
        int i;
        imageview = (ImageView)first;
        s = (String)second;
        i = ((Integer)third).intValue();
        // flag is true only when the owner's view tracks a position; the reuse checks below apply
        // only then.
        if(owner.imageView instanceof PositionedImageView)
            flag = true;
        else
            flag = false;
        // Drops the work when the view already shows another row.
        if(flag && ((PositionedImageView)imageview).getPosition() != i)
            return;
        if(!FileManager.getBitmapCache().isLoaded(s))
        {
            Bitmap bitmap = null;
            try
            {
                bitmap = FileManager.loadBitmapFromAlbum(s, owner.size);
            }
            catch(BitmapBrokenException bitmapbrokenexception)
            {
                bitmapbrokenexception.printStackTrace();
            }
            // With a listener set, the loaded bitmap is cached and the result goes to it; nothing is shown here.
            if(owner.listener != null)
            {
                if(bitmap != null)
                    FileManager.getBitmapCache().put(s, bitmap);
                owner.listener.onResult(0, FileManager.getBitmapCache().getThumbnail(owner.key), owner.key);
                return;
            } else
            if(bitmap == null)
            {
                owner.key = "thumbnail_default_80";
                DataContact datacontact = DataContainer.getContact(s);
                if(datacontact != null)
                {
                    datacontact.setProfileImageName("thumbnail_default_80");
                    SessionManager.getConnection().updateContact(datacontact);
                }
            } else
            {
                FileManager.getBitmapCache().put(s, bitmap);
            }
        }
        // The view may have moved to another position while the bitmap was loading
        if(!flag || ((PositionedImageView)imageview).getPosition() == i)
        {
            if(owner.listener != null)
            {
                owner.listener.onResult(0, FileManager.getBitmapCache().getThumbnail(owner.key), owner.key);
                return;
            }
            if(flag)
            {
                MessageDispatcher.showSizedImage((PositionedImageView)owner.imageView, FileManager.getBitmapCache().getThumbnail(owner.key), owner.position, owner.fadeIn, owner.alpha);
            } else
            {
                MessageDispatcher.showImageWithSize(owner.imageView, FileManager.getBitmapCache().getThumbnail(owner.key), true, 0, owner.alpha);
            }
        }
        // Short pause after every job, taken even when nothing was shown.
        try
        {
            Thread.sleep(20L);
        }
        catch(InterruptedException interruptedexception)
        {
            interruptedexception.printStackTrace();
        }
    }
}
