/*
 * Tracks wired-headset plug broadcasts for the engine. It records whether a wired headset is now
 * on and, if the speaker was on, switches it off and tells the status observer.
 */
package kr.co.rensafen.library.voip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import kr.co.rensafen.DebugLog;

/**
 * 헤드셋 수신기.
 * 
 */
class HeadsetReceiver extends BroadcastReceiver {

	final SoraEngineDriver engine;
	/**
	 * 생성자.
	 */
	HeadsetReceiver(SoraEngineDriver driver) {
		super();
		this.engine = driver;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		DebugLog.info(SoraEngineDriver.TAG, "[onReceive] CALLED!!! >>> intent = " + intent);

		// Broadcasts with any other action fall through and change nothing.
		if (Intent.ACTION_HEADSET_PLUG.equalsIgnoreCase(intent.getAction())) {
			AudioManager audioManager = (AudioManager) engine.getContext().getSystemService(Context.AUDIO_SERVICE);
			boolean isWiredHeadsetOn = audioManager.isWiredHeadsetOn();
			if (isWiredHeadsetOn) {
				engine.wiredHeadsetOn = true;
			} else {
				engine.wiredHeadsetOn = false;
			}
			// This runs on both plug and unplug, so any headset change turns the speaker off.
			if (engine.isSpeakerOn()) {
				engine.setSpeakerMode(false);
				if (engine.statusObserver != null) {
					engine.statusObserver.onStatusChanged(false);
				}
			}
		}

	}
}
