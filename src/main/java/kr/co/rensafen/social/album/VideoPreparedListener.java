/*
 * Once the player is prepared, clears the streaming task's loading state. This happens only if the
 * task is not cancelled, the video view still exists and the reported duration is positive.
 */
package kr.co.rensafen.social.album;

import android.media.MediaPlayer;

import kr.co.rensafen.DebugLog;

class VideoPreparedListener implements MediaPlayer.OnPreparedListener {

    final GalleryVideoPlayerActivity.StreamingTask task;

    VideoPreparedListener(GalleryVideoPlayerActivity.StreamingTask task) {
        this.task = task;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        DebugLog.debug("GalleryVideoPlayerActivity",
                "onPrepared getDuration0 : " + mp.getDuration());
        if (!this.task.isCancelled() && this.task.activity.videoView != null) {
            DebugLog.debug("GalleryVideoPlayerActivity", "onPrepared getDuration : "
                    + mp.getDuration());
            // A duration of 0 or less, e.g. -1 when no duration is known, keeps the loading state
            // on.
            if (mp.getDuration() > 0) {
                this.task.setLoading(false);
            }
        }
    }

}
