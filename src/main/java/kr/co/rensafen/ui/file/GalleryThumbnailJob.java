/*
 * Callback run after a gallery download finishes. It decodes the downloaded file as a 96-sized
 * thumbnail, center-crops it through the owner, caches it under "G_" + path and shows it. The
 * holder values are the view, the path and the list position as an Integer; the fourth is unused
 * here.
 */
package kr.co.rensafen.ui.file;

import android.graphics.Bitmap;

import kr.co.rensafen.library.PositionedImageView;
import kr.co.rensafen.library.QuadHolder;

class GalleryThumbnailJob extends QuadHolder {
    final GalleryThumbnailTask owner;
    private final String key;

    GalleryThumbnailJob(GalleryThumbnailTask owner, Object first, Object second, Object third, Object fourth, String key)
    {
        super(first, second, third, fourth);
        this.owner = owner;
        this.key = key;
    }

    @Override
    public void start()
    {
        try
        {
            Thread.sleep(25L);
        }
        catch(InterruptedException e) { }
        if(!owner.isTagMatching())
            return;
        PositionedImageView view = (PositionedImageView)first;
        String path = (String)second;
        int position = ((Integer)third).intValue();
        // Stops when the view was recycled to a different list position, so a stale image is not
        // drawn into it.
        if(view == null || view.getPosition() != position)
            return;
        Bitmap bitmap = FileManager.loadCachedThumbnailSized(path, 96);
        if(bitmap != null && !bitmap.isRecycled())
        {
            Bitmap resized = owner.resizeBitmap(bitmap);
            FileManager.getBitmapCache().put((new StringBuilder("G_")).append(path).toString(), resized);
            owner.showBitmap(resized, key, true);
        }
    }
}
