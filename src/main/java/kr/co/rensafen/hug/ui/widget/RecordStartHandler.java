package kr.co.rensafen.hug.ui.widget;

import android.os.Handler;
import android.os.Message;

import kr.co.rensafen.R;

/**
 * The Class RecordStartHandler.
 */
class RecordStartHandler extends Handler {

    /**
     * {@link SourcePannelRecord}
     */
    final SourcePannelRecord recordPannel;

    /**
     * {@link RecordStartHandler}
     *
     * @param {@link SourcePannelRecord}
     */
    RecordStartHandler(SourcePannelRecord recordPannel) {
        // Starts recording when a message arrives. Messages received while already recording are
        // ignored.
        this.recordPannel = recordPannel;
    }

    @Override
    public void handleMessage(Message msg) {
        if (recordPannel.isRecording() == false) {
            recordPannel.startRecording();
            // Resets the timer text to "00:00" and switches the guide text to the release prompt.
            recordPannel.setRecordState(SourcePannelRecord.RECORD_STATE.RECORDING);
            recordPannel.recordButton.setSelected(true);
            recordPannel.recordTimeText.setText("00:00");
            recordPannel.recordGuideText.setText(R.string.chatroom_hug_record_release);
        }
    }

}
