/*
 * Supplies BitmapTexture2 with pixels decoded from an Android resource in ARGB_8888, and marks the
 * texture non-opaque.
 */
package kr.co.rensafen.sticker.gl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import kr.co.rensafen.sticker.image.ImageUtils;

public class ResourceTexture extends BitmapTexture2 {
    protected final Context context;
    protected final int resId;

    public ResourceTexture(Context context, int resId) {
        this.context = ImageUtils.checkNotNull(context);
        this.resId = resId;
        setOpaque(false);
    }

    @Override
    protected Bitmap decodeBitmap() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return BitmapFactory.decodeResource(
                context.getResources(), resId, options);
    }

    @Override
    protected void freeBitmap(Bitmap bitmap) {
        // Recycles the decoded bitmap after it is used unless isBitmapCached returns true.
        if (!isBitmapCached()) {
            bitmap.recycle();
        }
    }

}
