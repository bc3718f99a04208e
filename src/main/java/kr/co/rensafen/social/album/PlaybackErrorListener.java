/*
 * On any media player error, shows the streaming task's error dialog and returns true. Returning
 * true marks the error as handled, so the player does not also call its completion listener.
 */
package kr.co.rensafen.social.album;

import android.media.MediaPlayer;

import kr.co.rensafen.DebugLog;

class PlaybackErrorListener implements MediaPlayer.OnErrorListener {

    final GalleryVideoPlayerActivity.StreamingTask task;

    PlaybackErrorListener(GalleryVideoPlayerActivity.StreamingTask task) {
        this.task = task;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        this.task.showErrorDialog();
        DebugLog.debug("GalleryVideoPlayerActivity", "onError");
        return true;
    }

}
