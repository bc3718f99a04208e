package kr.co.rensafen.ui.file;

import android.graphics.Bitmap;

import kr.co.rensafen.library.PositionedImageView;
import kr.co.rensafen.library.QuadHolder;

/**
 * Runs after the gallery download. key is the "G_" cache name handed over by the task.
 */
class GalleryThumbnailJob extends QuadHolder {
    final GalleryThumbnailTask owner;
    private final String key;

    GalleryThumbnailJob(GalleryThumbnailTask galleryThumbnailTask, Object obj, Object obj1, Object obj2, Object obj3, String key)
    {
        super(obj, obj1, obj2, obj3);
        owner = galleryThumbnailTask;
        this.key = key;
    }

    @Override
    public void start()
    {
        try
        {
            // Brief pause before the checks. An interruption is ignored.
            Thread.sleep(25L);
        }
        catch(InterruptedException interruptedexception) { }
        if(!owner.isTagMatching())
            return;
        PositionedImageView positionedimageview = (PositionedImageView)first;
        String s = (String)second;
        int i = ((Integer)third).intValue();
        // Both the tag and the position must still match; either one changes when the row is
        // reused.
        if(positionedimageview == null || positionedimageview.getPosition() != i)
            return;
        // Decoded at 96 here, while the temp-file path in the task uses 640.
        Bitmap bitmap = FileManager.loadCachedThumbnailSized(s, 96);
        if(bitmap != null && !bitmap.isRecycled())
        {
            Bitmap bitmap1 = owner.resizeBitmap(bitmap);
            FileManager.getBitmapCache().put((new StringBuilder("G_")).append(s).toString(), bitmap1);
            owner.showBitmap(bitmap1, key, true);
        }
    }
}
