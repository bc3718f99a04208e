/*
 * Cross-fades a cached bitmap into a PositionedImageView, but only while the view's tag still
 * holds the same key and its position is still the one captured at construction, so a reused row
 * does not get another item's image. The bitmap comes from the constructor or, when that is
 * missing or recycled, from FileManager's bitmap cache under the key. The fade runs from the
 * view's current image to the new one over 150 ms.
 */
package kr.co.rensafen.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;

import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.library.PositionedImageView;
import kr.co.rensafen.ui.file.FileManager;

class FadeInImageTask extends BaseNamedItem {
    PositionedImageView imageView;
    String key;
    int position;
    Bitmap bitmap;

    public FadeInImageTask(PositionedImageView imageView, String key, int position) {
        this.imageView = imageView;
        this.key = key;
        this.position = position;
    }

    public FadeInImageTask(Bitmap bitmap, PositionedImageView imageView, String key, int position) {
        this(imageView, key, position);
        this.bitmap = bitmap;
    }

    @Override
    public boolean isEnabled() {
        if (imageView != null) {
            String tag = (String) imageView.getTag();
            if (key.equals(tag) && imageView.getPosition() == position) {
                if (bitmap == null || bitmap.isRecycled()) {
                    bitmap = FileManager.getBitmapCache().get(key);
                }
                
                if (bitmap != null && bitmap.isRecycled() == false) {
                    Drawable oldDrawable = imageView.getDrawable();
                    if (oldDrawable instanceof TransitionDrawable) {
                        // When the view already shows a transition, layer 1 is the image it faded
                        // to, so the new fade starts from that image instead of nesting
                        // transitions.
                        oldDrawable = ((TransitionDrawable) oldDrawable).getDrawable(1);
                    }

                    if (oldDrawable == null) {
                        oldDrawable = new ColorDrawable(android.graphics.Color.TRANSPARENT);
                    }

                    Drawable newDrawable = new BitmapDrawable(imageView.getResources(), bitmap);
                    newDrawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());

                    TransitionDrawable transDrawable = new TransitionDrawable(new Drawable[] {
                            oldDrawable, newDrawable });

                    imageView.setImageDrawable(transDrawable);
                    transDrawable.startTransition(150);

                    String currentTag = (String) imageView.getTag();
                    if (key.equals(currentTag)) {
                        // With the tag cleared, key.equals(null) is false, so a later task for the
                        // same key fails the tag check and does not fade the image in again.
                        imageView.setTag(null);
                    }
                } else if(bitmap != null && bitmap.isRecycled()){
                    imageView.setImageBitmap(null);
                    imageView.setImageDrawable(null);
                }
            }
        }

        return false;
    }
}
