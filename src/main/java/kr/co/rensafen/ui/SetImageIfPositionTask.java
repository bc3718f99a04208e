/*
 * Shows a given bitmap in an ImageView when the view's position still matches, or hides the view
 * when the bitmap equals the store-detail loading placeholder. Either way the optional callback
 * gets code 0 with null data, so callers learn that the task ran but not which branch it took.
 */
package kr.co.rensafen.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import kr.co.rensafen.R;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.library.PositionedImageView;
import kr.co.rensafen.social.controller.ResultCallback;

class SetImageIfPositionTask extends BaseNamedItem {
    ImageView imageView;
    Bitmap bitmap;
    int position;
    ResultCallback callback;
    
    public SetImageIfPositionTask(ImageView imageView, Bitmap bitmap, int position, ResultCallback callback) {
        this.imageView = imageView;
        this.bitmap = bitmap;
        this.position = position;
        this.callback = callback;
    }

    @Override
    public boolean isEnabled() {
        if (imageView != null && matchesPosition()) {
            // The placeholder is decoded from resources on every run, and sameAs compares size,
            // config and every pixel.
            final Bitmap emptyBitmap = BitmapFactory.decodeResource(SessionManager.getContext().getResources(),R.drawable.sticker_category_store_detail_loading);
            if(bitmap.sameAs(emptyBitmap)){
                imageView.setVisibility(View.INVISIBLE);
                if(callback != null) {
                    callback.onResult(0, null, null);
                }
            } else {
                imageView.setImageBitmap(bitmap);
                imageView.setVisibility(View.VISIBLE);
                if(callback != null) {
                    callback.onResult(0, null, null);
                }
            }
            
        }

        return false;
    }
    
    private boolean matchesPosition() {
        // A plain ImageView keeps pos at -1, so it matches only when position is -1.
        int pos = -1;
        if((imageView instanceof PositionedImageView) == true) {
            pos = ((PositionedImageView)imageView).getPosition();
        }
        
        return (position == -1 || pos == position);
    }

}
