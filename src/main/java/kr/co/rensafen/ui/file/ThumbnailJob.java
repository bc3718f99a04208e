/*
 * Download callback for ThumbnailTask. After a 25 ms pause, it has the owner load and show the
 * thumbnail from disk by key. This happens only if the view is non-null and its position equals
 * the third holder value.
 */
package kr.co.rensafen.ui.file;

import kr.co.rensafen.library.PositionedImageView;
import kr.co.rensafen.library.QuadHolder;

class ThumbnailJob extends QuadHolder {

    final ThumbnailTask owner;

    ThumbnailJob(ThumbnailTask owner, Object first, Object second, Object third, Object fourth)
    {
        super(first, second, third, fourth);
        this.owner = owner;
    }

    @Override
    public void start()
    {
        try
        {
            Thread.sleep(25L);
        }
        catch(InterruptedException e) { }
        PositionedImageView view = (PositionedImageView)first;
        String key = (String)second;
        int position = ((Integer)third).intValue();
        if(view != null && view.getPosition() == position)
            owner.loadDiskThumbnail(key);
    }
}
