/*
 * Maps the media player's buffering start and end notices onto the streaming task's loading flag.
 * Buffering start turns it on and buffering end turns it off, and each is logged under the player
 * activity's tag.
 */
package kr.co.rensafen.social.album;

import android.media.MediaPlayer;

import kr.co.rensafen.DebugLog;

class BufferingInfoListener implements MediaPlayer.OnInfoListener {

    final GalleryVideoPlayerActivity.StreamingTask task;

    BufferingInfoListener(GalleryVideoPlayerActivity.StreamingTask task) {
        this.task = task;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // Only the two buffering codes are reported as handled with true. Every other info code
        // returns false.
        boolean consumed = true;
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            DebugLog.debug("GalleryVideoPlayerActivity", "MEDIA_INFO_BUFFERING_START");
            this.task.setLoading(true);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            DebugLog.debug("GalleryVideoPlayerActivity", "MEDIA_INFO_BUFFERING_END");
            this.task.setLoading(false);
        } else consumed = false;
        return consumed;
    }

}
