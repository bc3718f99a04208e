/*
 * Stops recording when a mvoipSensor broadcast carries toggle set to true; other actions, or a
 * missing or false toggle, are ignored.
 */
package kr.co.rensafen.hug.ui.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import kr.co.rensafen.EventNames;
import kr.co.rensafen.library.RecordUtils;

/**
 * The Class RecordToggleReceiver.
 */
class RecordToggleReceiver extends BroadcastReceiver {

    /**
     * {@link SourcePannelRecord}
     */
    final SourcePannelRecord recordPannel;

    /**
     * {@link RecordToggleReceiver}
     *
     * @param {@link SourcePannelRecord}
     */
    RecordToggleReceiver(SourcePannelRecord recordPannel) {
        this.recordPannel = recordPannel;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(EventNames.mvoipSensor)) {
            if (intent.getBooleanExtra("toggle", false)) {
                // The recorder is cancelled first; the panel then sends if the equalizer is
                // showing, or only stops otherwise.
                RecordUtils.getInstance().cancel();
                if (recordPannel.isEqualizerVisible()) {
                    recordPannel.sendRecord();
                }
                else {
                    recordPannel.stopRecording();
                }
                SourcePannelRecord.holding = false;

                // The tick timer is cancelled and dropped so no more time updates are posted, and
                // holding and recordItem are reset for the next recording.
                if (recordPannel.timer != null) {
                    recordPannel.timer.cancel();
                    recordPannel.timer = null;
                }

                if (recordPannel.recordItem != null) {
                    recordPannel.recordItem = null;
                }
            }
        }
    }
}
