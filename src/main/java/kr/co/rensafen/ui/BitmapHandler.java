/*
 * Handler that shows the Bitmap carried in each message's obj in the activity's profile image
 * view, skipping null bitmaps.
 */
package kr.co.rensafen.ui;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

class BitmapHandler extends Handler {
    final InstallActivity activity;

    BitmapHandler(InstallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        Bitmap bitmap = (Bitmap) msg.obj;
        if (bitmap != null) {
            this.activity.profileImageView.setImageBitmap(bitmap);
        }
    }
}
