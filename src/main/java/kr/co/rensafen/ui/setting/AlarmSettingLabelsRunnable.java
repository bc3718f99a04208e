/*
 * Reads the saved labels of the three alarm sounds from preferences and writes them into the
 * activity's three text views. It sets view text, so it has to run on the UI thread.
 */
package kr.co.rensafen.ui.setting;

import kr.co.rensafen.R;

class AlarmSettingLabelsRunnable implements Runnable {

    final AlarmSettingActivity activity;

    AlarmSettingLabelsRunnable(final AlarmSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Each key falls back to its own string resource when nothing has been saved: the received
        // sound to ringtone_default, the sent sound to ringtone_mute, and the general sound to
        // ringtone_v1.
        String recvSoundLable = this.activity.getPrefString("Alarm.recvSoundSelected.text",
                this.activity.getString(R.string.AlarmSettingActivity_ringtone_default));
        String sendSoundLabel = this.activity.getPrefString("Alarm.sendSoundSelected.text",
                this.activity.getString(R.string.AlarmSettingActivity_ringtone_mute));
        String soundLable = this.activity.getPrefString("Alarm.soundSelected.text",
                this.activity.getString(R.string.AlarmSettingActivity_ringtone_v1));
        this.activity.recvSoundSelectText.setText(recvSoundLable);
        this.activity.sendSoundSelectText.setText(sendSoundLabel);
        this.activity.soundSelectText.setText(soundLable);
    }

}
