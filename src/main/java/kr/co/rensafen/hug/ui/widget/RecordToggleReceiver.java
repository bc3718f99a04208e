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
        // Acts only on the mvoipSensor action with "toggle" true. Any other intent is ignored.
        if (intent.getAction().equals(EventNames.mvoipSensor)) {
            if (intent.getBooleanExtra("toggle", false)) {
                // The recorder is cancelled first. Then whatever can be sent is sent, or the
                // recording is stopped.
                RecordUtils.getInstance().cancel();
                if (recordPannel.canSendRecord()) {
                    recordPannel.sendRecord();
                }
                else {
                    recordPannel.stopRecording();
                }
                // Clears the shared static flag and stops the timer so no further ticks run, then
                // drops the pending item.
                SourcePannelRecord.sensorRecording = false;

                if (recordPannel.recordTimer != null) {
                    recordPannel.recordTimer.cancel();
                    recordPannel.recordTimer = null;
                }

                if (recordPannel.transferItem != null) {
                    recordPannel.transferItem = null;
                }
            }
        }
    }
}
