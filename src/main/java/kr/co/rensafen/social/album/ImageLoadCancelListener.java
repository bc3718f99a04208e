/*
 * Cancel listener for the wait dialog shown while a type 3 video is saved. Its cancel callback
 * takes no action.
 */
package kr.co.rensafen.social.album;

import android.content.DialogInterface;

class ImageLoadCancelListener implements DialogInterface.OnCancelListener {

    final GalleryViewerClickListener owner;

    ImageLoadCancelListener(GalleryViewerClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }

}
