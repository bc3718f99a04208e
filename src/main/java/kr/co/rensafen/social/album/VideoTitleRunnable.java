/*
 * Resets the progress text to the activity's plain status text, without a percent suffix, as a
 * Runnable for the UI thread.
 */
package kr.co.rensafen.social.album;

class VideoTitleRunnable implements Runnable {

    final GalleryVideoPlayerActivity activity;

    VideoTitleRunnable(GalleryVideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.progressText.setText(this.activity.statusText);
    }

}
