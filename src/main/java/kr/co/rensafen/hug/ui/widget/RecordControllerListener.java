/*
 * Receives recorder results for SourcePannelRecord: type 1 delivers the finished recording, type 3
 * a live amplitude for the equalizer, and types 4 and 5 an error. The panel's canceled flag links
 * these cases. An error sets it, and the next finished recording is then dropped and the flag
 * reset.
 */
package kr.co.rensafen.hug.ui.widget;

import android.view.View;
import android.widget.Toast;

import kr.co.rensafen.R;
import kr.co.rensafen.library.TransferItem;
import kr.co.rensafen.library.voip.SoraEngineDriver;
import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.ui.MessageDispatcher;
import kr.co.rensafen.ui.file.FileManager;

/**
 * The Class RecordControllerListener.
 */
class RecordControllerListener implements ResultCallback {

    /**
     * {@link SourcePannelRecord}
     */
    final SourcePannelRecord recordPannel;

    /**
     * {@link RecordControllerListener}
     *
     * @param {@link SourcePannelRecord}
     */
    RecordControllerListener(SourcePannelRecord recordPannel) {
        this.recordPannel = recordPannel;
    }

    /*
     *	 (non-Javadoc)
     * @see kr.co.rensafen.social.controller.ResultCallback#onResult(int, java.lang.Object, java.lang.Object)
     */
    @Override
    public void onResult(int type, Object value1, Object value2) {
        switch (type) {
            // 음성 녹음 완료 최종 결과가 나왔습니다.
            case 1 :
                recordPannel.recordItem = (TransferItem)value1;
                // A null item means there is nothing to send (too short), so the panel goes back to
                // its start, as its Cancel does.
                if (recordPannel.recordItem == null) {
                    recordPannel.clearChecked();
                }
                else {
                    // A finished item is acted on only while the equalizer is showing; otherwise
                    // it stays in recordItem unsent. A pending cancel or an active call drops it.
                    if (recordPannel.equalizerView != null && recordPannel.equalizerView.getVisibility() == View.VISIBLE) {
                        if (recordPannel.canceled || SoraEngineDriver.getInstance().isCallActive()) {
                            // Clear canceled request
                            recordPannel.canceled = false;
                            recordPannel.recordItem = null;
                        }
                        else {
                            // The length sent is the panel's own elapsed seconds. Chat-room
                            // recordings are sent straight away, while social ones go to callback
                            // when one is set.
                            recordPannel.recordItem.total = recordPannel.getElapsedSeconds();
                            if (recordPannel.from == SourcePannelRecord.FROM.CHAT_ROOM) {
                                recordPannel.sendRecord();
                            }
                            else if (recordPannel.from == SourcePannelRecord.FROM.SOCIAL) {
                                if (recordPannel.callback != null) {
                                    recordPannel.callback.onRecordAction();
                                }
                            }
                        }
                    }
                }
                break;

            // 녹음이 진행중입니다.
            case 3 :
                if (recordPannel.equalizerView != null) {
                    // value1 must be a Double here, or the cast fails.
                    recordPannel.equalizerView.setAmplitude((Double)value1);
                }
                break;

            // OutOfMemoryError or other error
            case 4 :
            case 5 :
                // On out-of-memory the file cache is cleared and a toast is shown before the
                // recording is ended.
                if (value1 instanceof OutOfMemoryError) {
                    FileManager.clearAllFileCache();
                    MessageDispatcher.showToast(R.string.outofmemory, Toast.LENGTH_SHORT);
                }

                if (recordPannel.isEqualizerVisible()) {
                    recordPannel.sendRecord();
                }
                else {
                    recordPannel.cancelIfRecording();
                }
                // canceled is set after either branch, so a type 1 result that follows the error
                // is discarded.
                recordPannel.canceled = true;
                break;
        }
    }

}
