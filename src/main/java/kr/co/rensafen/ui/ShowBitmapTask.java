/*
 * Takes a bitmap from FileManager's cache for a PositionedImageView and shows it, cross-fading
 * from the current image when animation is on and the platform is at least Ice Cream Sandwich. The
 * task acts only if the view's position still equals the one given. It prefers altImageKey over
 * imageKey when an alternate key is set, and falls back to the bitmap passed in when the cache has
 * nothing. showBitmap reuses an existing TransitionDrawable by swapping its second layer, or
 * builds a new one over the view's base drawable; when the previous image is absent or recycled it
 * sets the bitmap directly without a fade.
 */
package kr.co.rensafen.ui;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.TransitionDrawable;

import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.library.PositionedImageView;
import kr.co.rensafen.library.ViewUtils;
import kr.co.rensafen.ui.file.FileManager;

class ShowBitmapTask extends BaseNamedItem {
    String imageKey;
    String altImageKey;
    int position;
    PositionedImageView imageView;
    Bitmap fallbackBitmap;
    /**
     * True unless the six-argument constructor passes false; false, or an older platform, makes
     * showBitmap set the image without a transition.
     */
    private boolean animated = true;

    public ShowBitmapTask(PositionedImageView imageView, String imageKey, int position) {
        super();

        this.imageView = imageView;
        this.imageKey = imageKey;
        this.position = position;
    }

    public ShowBitmapTask(PositionedImageView imageView, String imageKey, String altImageKey, int position) {
        this(imageView, imageKey, position);
        this.altImageKey = altImageKey;
    }

    public ShowBitmapTask(Bitmap fallbackBitmap, PositionedImageView imageView, String imageKey, String altImageKey, int position, boolean animated) {
        this(imageView, imageKey, altImageKey, position);
        this.fallbackBitmap = fallbackBitmap;
        this.animated = animated;
    }

    @Override
    public boolean isEnabled() {
        if (imageView != null && imageView.getPosition() == position) {
            Bitmap bitmap;
            // When altImageKey is set, imageKey is never consulted, even on a cache miss; the
            // fallback bitmap is used instead.
            if (altImageKey != null) {
                bitmap = FileManager.getBitmapCache().get(altImageKey);
            } else {
                bitmap = FileManager.getBitmapCache().get(imageKey);
            }

            if (bitmap == null) {
                bitmap = fallbackBitmap;
            }

            if (bitmap != null) {
                showBitmap(bitmap);
            }
        }

        return false;
    }

    private void showBitmap(Bitmap bitmap) {
       
        // A recycled bitmap cannot be drawn, so the view is blanked instead.
        if (bitmap != null && bitmap.isRecycled()) {            
            imageView.setImageBitmap(null);
            imageView.setImageDrawable(null);
            return;
        }

        if (SessionManager.sdkVersion >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH && animated) {
            Drawable drawable = imageView.getDrawable();
            TransitionDrawable newDrawable;

            if (drawable instanceof TransitionDrawable) {
                newDrawable = (TransitionDrawable) drawable;
                
                if (newDrawable.getDrawable(1) instanceof BitmapDrawable) {
                    BitmapDrawable old = (BitmapDrawable) newDrawable.getDrawable(1);

                    if (old.getBitmap() == null || old.getBitmap().isRecycled()) {
                        imageView.setImageBitmap(bitmap);
                        return;
                    }
                }

                Rect bounds = ViewUtils.fitBounds(newDrawable.getBounds(), new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()));
                newDrawable.setBounds(bounds);
                
                // Giving the two layers ids 0 and 1 lets setDrawableByLayerId replace layer 1 in
                // place, while layer 0 stays the start image of the fade.
                newDrawable.setId(0, 0);
                newDrawable.setId(1, 1);
                newDrawable.setDrawableByLayerId(1, new BitmapDrawable(bitmap));
                
            } else {
                // retrieve base drawable from nested LayerDrawables
                while (drawable instanceof LayerDrawable) {
                    drawable = ((LayerDrawable) drawable).getDrawable(0);
                }

                if (drawable == null) {
                    imageView.setImageBitmap(bitmap);
                    return;
                }

                if (drawable instanceof BitmapDrawable) {
                    BitmapDrawable oldBitmap = (BitmapDrawable) drawable;

                    if (oldBitmap.getBitmap() == null || oldBitmap.getBitmap().isRecycled()) {
                        imageView.setImageBitmap(bitmap);
                        return;
                    }
                }
                
                // The unwrapped base drawable becomes the start of the fade, so repeated loads do
                // not nest transitions ever deeper.
                newDrawable = new TransitionDrawable(new Drawable[] { drawable, new BitmapDrawable(bitmap) });
                imageView.setImageDrawable(newDrawable);
            }

            // Both branches start the 100 ms fade from layer 0 to layer 1.
            newDrawable.startTransition(100);

        } else {
            imageView.setImageBitmap(bitmap);
        }
    }
}
