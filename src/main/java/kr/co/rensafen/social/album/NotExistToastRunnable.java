/*
 * Shows a short toast with the gallery's not-exist error text. It is a Runnable so it can be
 * handed to a handler or runOnUiThread.
 */
package kr.co.rensafen.social.album;

import android.widget.Toast;

import kr.co.rensafen.R;

class NotExistToastRunnable implements Runnable {

    final GalleryActivity activity;

    NotExistToastRunnable(GalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Toast.makeText(activity, activity.getString(R.string.TicTocGallery_error_not_exist),
                Toast.LENGTH_SHORT).show();
    }

}
