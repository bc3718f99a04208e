/*
 * Plays a sample as soon as the SoundPool reports it loaded, at a volume taken from the device's
 * notification stream.
 */
package kr.co.rensafen.ui.setting;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

class AlarmSelectSoundLoadListener implements SoundPool.OnLoadCompleteListener {

    final AlarmSelectActivity activity;

    AlarmSelectSoundLoadListener(final AlarmSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        AudioManager audioManager = (AudioManager) this.activity.activity.getSystemService(Context.AUDIO_SERVICE);
        // The cast to float before dividing turns the stream level into SoundPool's 0.0–1.0 range
        // instead of truncating it to 0; for example, level 5 of a maximum 15 gives about 0.33.
        float volume = (float) audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION)
                / audioManager.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION);
        soundPool.play(sampleId, volume, volume, 0, 0, 1f);
    }

}
