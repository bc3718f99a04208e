/*
 * Closes the video player when playback completes. It does so only while the streaming task is not
 * cancelled and the activity still has its video view.
 */
package kr.co.rensafen.social.album;

import android.media.MediaPlayer;

class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {

    final GalleryVideoPlayerActivity.StreamingTask task;

    PlaybackCompletionListener(GalleryVideoPlayerActivity.StreamingTask task) {
        this.task = task;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (!this.task.isCancelled() && this.task.activity.videoView != null) {
            this.task.activity.finish();
        }
    }

}
