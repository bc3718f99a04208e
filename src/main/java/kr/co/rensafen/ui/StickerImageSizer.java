/*
 * Result callback for the sticker preview load. On any code but -1 it hides the loading indicator,
 * and on wide screens it resizes the preview to the screen width with a height in the same
 * proportion.
 */
package kr.co.rensafen.ui;

import android.graphics.drawable.Drawable;
import android.view.View;

import kr.co.rensafen.R;
import kr.co.rensafen.library.CommonUtils;
import kr.co.rensafen.social.controller.ResultCallback;

class StickerImageSizer implements ResultCallback {
    final StickerCategoryStoreDetail owner;

    StickerImageSizer(StickerCategoryStoreDetail owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(int resultCode, Object data, Object extra) {
        if (resultCode != -1) {
            owner.findViewById(R.id.img_sticker_detail_loading).setVisibility(View.GONE);
            if (CommonUtils.isWideScreen()) {
                Drawable drawable = owner.previewImage.getDrawable();
                // A missing drawable or a zero width skips resizing, which also keeps the division
                // below from dividing by zero.
                if (drawable != null && drawable.getIntrinsicWidth() > 0) {
                    // scale the image to the screen width, keeping its aspect ratio
                    int parentWidth = CommonUtils.getScreenWidth();
                    // For example, a 200x150 image on a 1080-pixel-wide screen gets height 150 *
                    // 1080 / 200 = 810. Integer division rounds down, and the multiply happens
                    // first to keep precision.
                    int newHeight = drawable.getIntrinsicHeight() * parentWidth
                            / drawable.getIntrinsicWidth();
                    owner.previewImage.getLayoutParams().width = parentWidth;
                    owner.previewImage.getLayoutParams().height = newHeight;
                }
            }
        }
    }
}
