/*
 * Reflects streaming buffer progress on the player screen. It stores the percent on the video
 * view, then either clears loading at 100 or appends the percent to the status text, e.g. status
 * plus " (42%)".
 */
package kr.co.rensafen.social.album;

import android.media.MediaPlayer;

import kr.co.rensafen.DebugLog;

class BufferingUpdateListener implements MediaPlayer.OnBufferingUpdateListener {

    final GalleryVideoPlayerActivity.StreamingTask task;

    BufferingUpdateListener(GalleryVideoPlayerActivity.StreamingTask task) {
        this.task = task;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer arg0, int percent) {
        DebugLog.debug("GalleryVideoPlayerActivity", "percent : " + percent);
        // Updates for a cancelled task are ignored, so no view of the activity is touched.
        if (!this.task.isCancelled()) {
            if (this.task.activity.videoView != null) {
                this.task.activity.videoView.percent = percent;
            }
            if (percent == 100) {
                this.task.setLoading(false);
            } else {
                this.task.activity.progressText.setText(this.task.activity.statusText + " ("
                        + percent + "%)");
            }
        }

    }

}
