/*
 * Load callback for a profile image owned by ProfileImageLoadTask, whose fields (view, size, key,
 * listener, position, fade and alpha settings) drive what it does. It decodes the album bitmap for
 * the name when the cache lacks it and caches the result. It then either hands the owner's keyed
 * thumbnail to the owner's listener or shows it in the owner's view. A failed decode with no
 * listener switches the owner's key to the default thumbnail and writes that name onto the stored
 * contact through the session connection.
 */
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

class ProfileImageTask extends QuadHolder {
    final ProfileImageLoadTask owner;

    ProfileImageTask(ProfileImageLoadTask owner, Object first, Object second, Object third, Object fourth)
    {
        super(first, second, third, fourth);
        this.owner = owner;
    }

    @Override
    public void start()
    {
        boolean tracksPosition;
        ImageView view;
        String name;
        int position;
        // The holder carries the view, the name and the position as an Integer; the fourth value
        // is unused.
        view = (ImageView)first;
        name = (String)second;
        position = ((Integer)third).intValue();
        // tracksPosition is true only when the owner's view tracks a position; the reuse checks below apply
        // only then.
        if(owner.imageView instanceof PositionedImageView)
            tracksPosition = true;
        else
            tracksPosition = false;
        // Skips decoding entirely when a positioned view has already moved to another row.
        if(tracksPosition && ((PositionedImageView)view).getPosition() != position)
            return;
        if(!FileManager.getBitmapCache().isLoaded(name))
        {
            Bitmap bitmap = null;
            try
            {
                bitmap = FileManager.loadBitmapFromAlbum(name, owner.size);
            }
            catch(BitmapBrokenException e)
            {
                e.printStackTrace();
            }
            // With a listener set, the loaded bitmap is cached and the result goes to it; nothing is shown here.
            if(owner.listener != null)
            {
                if(bitmap != null)
                    FileManager.getBitmapCache().put(name, bitmap);
                // The listener receives the thumbnail cached for owner.key, which need not be the
                // name just loaded.
                owner.listener.onResult(0, FileManager.getBitmapCache().getThumbnail(owner.key), owner.key);
                return;
            } else
            if(bitmap == null)
            {
                // The owner's key and the contact's profile image name are both set to the same
                // default value, and the contact is then sent to the connection.
                owner.key = "thumbnail_default_80";
                DataContact contact = DataContainer.getContact(name);
                if(contact != null)
                {
                    contact.setProfileImageName("thumbnail_default_80");
                    SessionManager.getConnection().updateContact(contact);
                }
            } else
            {
                FileManager.getBitmapCache().put(name, bitmap);
            }
        }
        // The view may have moved to another position while the bitmap was loading
        if(!tracksPosition || ((PositionedImageView)view).getPosition() == position)
        {
            if(owner.listener != null)
            {
                owner.listener.onResult(0, FileManager.getBitmapCache().getThumbnail(owner.key), owner.key);
                return;
            }
            if(tracksPosition)
            {
                MessageDispatcher.showSizedImage((PositionedImageView)owner.imageView, FileManager.getBitmapCache().getThumbnail(owner.key), owner.position, owner.fadeIn, owner.alpha);
            } else
            {
                MessageDispatcher.showImageWithSize(owner.imageView, FileManager.getBitmapCache().getThumbnail(owner.key), true, 0, owner.alpha);
            }
        }
        try
        {
            // The 20 ms pause comes after display and is skipped by each early return above.
            Thread.sleep(20L);
        }
        catch(InterruptedException e)
        {
            e.printStackTrace();
        }
    }
}
