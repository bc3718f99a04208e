/*
 * Starts the shared ringback tone player half a second after any MediaPlayer finishes preparing.
 */
package kr.co.cymetor.sora.util;

import android.media.MediaPlayer;

class RingbackPreparedListener implements MediaPlayer.OnPreparedListener {

	@Override
	public void onPrepared(MediaPlayer mp) {
		try {
			Thread.sleep(500);
			// Uses the shared AppUtil field rather than mp, and skips the start if the field was
			// cleared during the wait.
			if( AppUtil.mRingbacktonePlayer != null ) AppUtil.mRingbacktonePlayer.start();
		} catch( Exception e) {
			e.printStackTrace();
		}
	}
	
}
