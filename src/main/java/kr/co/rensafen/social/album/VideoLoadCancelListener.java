/*
 * Cancel listener for the wait dialog shown while a type 6 video is saved. Its cancel callback
 * takes no action.
 */
package kr.co.rensafen.social.album;

import android.content.DialogInterface;

class VideoLoadCancelListener implements DialogInterface.OnCancelListener {

    final GalleryViewerClickListener owner;

    VideoLoadCancelListener(GalleryViewerClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }

}
