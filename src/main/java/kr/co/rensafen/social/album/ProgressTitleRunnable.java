/*
 * Copies the current text of a video status into the player activity's progress text. It is a
 * Runnable so the update can run on the UI thread.
 */
package kr.co.rensafen.social.album;

class ProgressTitleRunnable implements Runnable {

    final GalleryVideoPlayerActivity.VideoStatus owner;

    ProgressTitleRunnable(GalleryVideoPlayerActivity.VideoStatus owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.activity.progressText.setText(this.owner.status);
    }

}
