/*
 * Handles a tap on a row of the alarm sound list by previewing that entry and marking it selected.
 * The activity's requestType picks which sound array maps the rows. Rows inside that array's range
 * load the sound into the activity's SoundPool, and later rows play a ringtone from its
 * RingtoneManager. lastSampleId holds the sample this listener loaded last, so each new load first
 * unloads the one before it.
 */
package kr.co.rensafen.ui.setting;

import android.content.Context;
import android.media.AudioManager;
import android.media.Ringtone;
import android.view.View;
import android.widget.AdapterView;

import kr.co.rensafen.R;

class AlarmSelectItemClickListener implements AdapterView.OnItemClickListener {
    final AlarmSelectActivity activity;
    /**
     * Sample ID returned by SoundPool.load, or 0 when this listener holds none; unloadLastSample
     * treats 0 as nothing to free.
     */
    private int lastSampleId;

    AlarmSelectItemClickListener(AlarmSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (activity.requestType) {
            case R.id.alarm_sound_select_button_layout:
                // Row 0 plays nothing. Rows 1..soundResIds.length map to soundResIds[position - 1],
                // and rows after that are ringtones. For example, with 3 paths, row 2 loads
                // soundResIds[1].
                if (position < (activity.soundResIds.length + 1)) {
                    AudioManager am = (AudioManager) activity
                            .getSystemService(Context.AUDIO_SERVICE);
                    // A sample is loaded only when a SoundPool exists and the notification stream
                    // volume is above 0; otherwise nothing loads, but the row is still selected at
                    // the end of the method.
                    int volume = am.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
                    if (activity.soundPool != null && volume > 0) {
                        // Row 0 returns early after selecting itself, so the earlier sample stays
                        // loaded. With volume 0 it reaches the same selection through the break
                        // instead.
                        if (position - 1 == -1) {
                            activity.selectedIndex = position;
                            activity.toneAdapter.notifyDataSetChanged();
                            return;
                        }

                        // Unloading before each load keeps at most one sample from this listener
                        // in the pool.
                        unloadLastSample();
                        lastSampleId = activity.soundPool.load(activity,
                                activity.soundResIds[position - 1], 1);
                    }
                    break;
                }
                if (activity.ringtoneManager != null) {
                    // For example, with 3 paths, row 5 gives (5 - 1) - 3 = 1, which is the second
                    // ringtone.
                    int index = (position - 1) - activity.soundResIds.length;
                    Ringtone ringtone = activity.ringtoneManager.getRingtone(index);
                    ringtone.play();
                }
                break;
            // The receive and send selectors share recvSoundResIds and use the same mapping of rows
            // to sounds.
            case R.id.alarm_recv_sound_select_button_layout:
            case R.id.alarm_send_sound_select_button_layout:
                if (position < (activity.recvSoundResIds.length + 1)) {
                    AudioManager am2 = (AudioManager) activity
                            .getSystemService(Context.AUDIO_SERVICE);
                    int volume2 = am2.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
                    if (activity.soundPool != null && volume2 > 0) {
                        if (position - 1 == -1) {
                            activity.selectedIndex = position;
                            activity.toneAdapter.notifyDataSetChanged();
                            return;
                        }
                        unloadLastSample();
                        lastSampleId = activity.soundPool.load(activity,
                                activity.recvSoundResIds[position - 1], 1);
                    }
                    break;
                }

                if (activity.ringtoneManager != null) {
                    // Same mapping as above, but offset by recvSoundResIds.length.
                    int nRingtoneIndex = (position - 1) - activity.recvSoundResIds.length;
                    Ringtone ringtone = activity.ringtoneManager.getRingtone(nRingtoneIndex);
                    ringtone.play();
                }
                break;
            default:
                break;
        }
        // Every path that does not return early ends here, so the list redraws with the tapped row
        // marked.
        activity.selectedIndex = position;
        activity.toneAdapter.notifyDataSetChanged();
    }

    /**
     * Frees the last loaded sample and resets the ID to 0, so a second call does nothing.
     */
    private void unloadLastSample() {
        if (lastSampleId != 0) {
            activity.soundPool.unload(lastSampleId);
            lastSampleId = 0;
        }
    }
}
