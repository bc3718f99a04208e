package kr.co.rensafen.ui.file;

import kr.co.rensafen.library.PositionedImageView;
import kr.co.rensafen.library.QuadHolder;

/**
 * Runs after the "T_" download and loads the file from disk only if the view's position still
 * equals third.
 */
class ThumbnailJob extends QuadHolder {

    final ThumbnailTask owner;

    ThumbnailJob(ThumbnailTask owner, Object obj, Object obj1, Object obj2, Object obj3)
    {
        super(obj, obj1, obj2, obj3);
        this.owner = owner;
    }

    @Override
    public void start()
    {
        try
        {
            // Brief pause. An interruption is ignored.
            Thread.sleep(25L);
        }
        catch(InterruptedException interruptedexception) { }
        PositionedImageView positionedimageview = (PositionedImageView)first;
        String s = (String)second;
        int i = ((Integer)third).intValue();
        if(positionedimageview != null && positionedimageview.getPosition() == i)
            owner.loadDiskThumbnail(s);
    }
}
