/*
 * Puts a Sticker's cached thumbnail into an ImageView with a short fade-in, then reports to an
 * optional callback with code 0 and the sticker. The image is set only if the view still matches
 * the position and sticker given at construction, so a view reused for another row keeps its
 * content.
 */
package kr.co.rensafen.ui;

import android.graphics.Bitmap;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import kr.co.rensafen.Content.Sticker;
import kr.co.rensafen.R;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.library.PositionedImageView;
import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.ui.file.FileManager;

class LoadContentImageTask extends BaseNamedItem {
    ImageView imageView;
    Sticker content;
    ResultCallback callback;
    int position;
    
    public LoadContentImageTask(Sticker content, ImageView imageView, int position, ResultCallback callback) {
        this.imageView = imageView;
        this.content = content;
        this.callback = callback;
        this.position = position;
    }

    @Override
    public boolean isEnabled() {
        if (imageView != null) {
            String imageName = content.getThumbnailName();
            // A cache miss gives null, and setImageBitmap(null) then clears the view.
            Bitmap bitmap = FileManager.getBitmapCache().get(imageName);

            if (matchesTarget()) {
                imageView.setImageBitmap(bitmap);
                imageView.startAnimation(AnimationUtils.loadAnimation(SessionManager.getContext(), R.anim.fadein_short));
                if(callback != null) {
                    callback.onResult(0, content, null);
                }
            }
        }

        return false;
    }
    
    private boolean matchesTarget() {
        // Position -1 matches any row, and a null content matches any tag; otherwise both must
        // equal the view's values, and the view must be a PositionedImageView.
        return (position == -1 || position == ((PositionedImageView) imageView).getPosition()) && (content == null || content.equals((Sticker) imageView.getTag()));
    }

}
