/*
 * Starts a recording on any message it handles, ignoring the message's content.
 */
package kr.co.rensafen.hug.ui.widget;

import android.os.Handler;
import android.os.Message;

import kr.co.rensafen.R;
import kr.co.rensafen.library.RecordUtils;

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
        this.recordPannel = recordPannel;
    }

    @Override
    public void handleMessage(Message msg) {
        // A message that arrives while the recorder is already recording is ignored, so repeated
        // messages do not restart it. Otherwise the panel enters RECORDING, the label is reset to
        // 00:00 and the release hint is shown.
        if (RecordUtils.getInstance().isRecording() == false) {
            recordPannel.startRecording();
            recordPannel.setState(SourcePannelRecord.RECORD_STATE.RECORDING);
            recordPannel.recordParent.setSelected(true);
            recordPannel.timeText.setText("00:00");
            recordPannel.stateText.setText(R.string.chatroom_hug_record_release);
        }
    }

}
