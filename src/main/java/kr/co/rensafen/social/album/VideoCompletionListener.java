/*
 * Finishes the video player activity once playback completes, as long as its video view is still
 * set. No cancellation check applies here.
 */
package kr.co.rensafen.social.album;

import android.media.MediaPlayer;

class VideoCompletionListener implements MediaPlayer.OnCompletionListener {

    final GalleryVideoPlayerActivity activity;

    VideoCompletionListener(GalleryVideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer arg0) {
        if (this.activity.videoView != null) {
            this.activity.finish();
        }
    }

}
