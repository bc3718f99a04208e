/*
 * Releases the media player once its ringtone preview finishes, freeing that player; the player
 * must not be used again after this call.
 */
package kr.co.rensafen.ui.setting;

import android.media.MediaPlayer;

class RingPlaybackCompletionListener implements MediaPlayer.OnCompletionListener
{
	final MvoipRingSelectActivity activity;

	RingPlaybackCompletionListener(MvoipRingSelectActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onCompletion(MediaPlayer mp)
	{
		mp.release();
	}
}
