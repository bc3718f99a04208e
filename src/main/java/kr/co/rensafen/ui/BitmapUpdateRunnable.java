/*
 * Runnable that cancels all pending work in the activity's filter adapter, then gives the adapter
 * a new source bitmap, in that order.
 */
package kr.co.rensafen.ui;

import android.graphics.Bitmap;

class BitmapUpdateRunnable implements Runnable {
    private final Bitmap bitmap;
    final ImageEditActivity activity;

    BitmapUpdateRunnable(ImageEditActivity activity, Bitmap bitmap) {
        this.activity = activity;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        this.activity.filterAdapter.cancelAll();
        this.activity.filterAdapter.setSourceBitmap(this.bitmap);
    }
}
