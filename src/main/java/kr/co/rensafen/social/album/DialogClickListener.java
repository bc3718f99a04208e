/*
 * Click handler for a dialog, bound to a streaming task. Its click method takes no action for any
 * button.
 */
package kr.co.rensafen.social.album;

import android.content.DialogInterface;

class DialogClickListener implements DialogInterface.OnClickListener {

    final GalleryVideoPlayerActivity.StreamingTask task;

    DialogClickListener(GalleryVideoPlayerActivity.StreamingTask task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }

}
