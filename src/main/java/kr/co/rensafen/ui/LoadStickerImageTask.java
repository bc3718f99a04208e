/*
 * Shows a Sticker's full image from FileManager's bitmap cache in an ImageView with a short
 * fade-in, then calls the optional callback with code 0 and the sticker. A stickerId of -1 skips
 * the check; otherwise the view's R.id.tag_key_sticker tag must hold the same id.
 */
package kr.co.rensafen.ui;

import android.graphics.Bitmap;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import kr.co.rensafen.Content.Sticker;
import kr.co.rensafen.R;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.ui.file.FileManager;

class LoadStickerImageTask extends BaseNamedItem {
    ImageView imageView;
    Sticker content;
    ResultCallback callback;
    long stickerId;
    
    public LoadStickerImageTask(Sticker content, ImageView imageView, long stickerId, ResultCallback callback) {
        this.imageView = imageView;
        this.content = content;
        this.stickerId = stickerId;
        this.callback = callback;
    }

    @Override
    public boolean isEnabled() {
        if (imageView != null && matchesSticker()) {
            String imageName = content.getImageName();
            Bitmap bitmap = FileManager.getBitmapCache().get(imageName);
            imageView.setImageBitmap(bitmap);
            imageView.startAnimation(AnimationUtils.loadAnimation(SessionManager.getContext(), R.anim.fadein_short));
            if (callback != null) {
                callback.onResult(0, content, null);
            }
        }

        return false;
    }

    private boolean matchesSticker() {
        // The tag is cast to Long and unboxed, so it must be set to a Long whenever stickerId is
        // not -1.
        return stickerId == -1 ? true : ((Long) imageView.getTag(R.id.tag_key_sticker)).longValue() == stickerId;
    }

}
