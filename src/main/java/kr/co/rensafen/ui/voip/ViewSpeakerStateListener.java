/*
 * Status observer that copies speaker on/off onto both the portrait and landscape speaker buttons
 * of the body, but only while the view's recorded stage is CALL; in other stages the buttons keep
 * their current selection.
 */
package kr.co.rensafen.ui.voip;

import kr.co.rensafen.library.voip.SoraEngineDriver;

class ViewSpeakerStateListener implements SoraEngineDriver.StatusObserver {
    final MvoipView mvoipView;

    ViewSpeakerStateListener(MvoipView mvoipView) {
        this.mvoipView = mvoipView;
    }

    @Override
    public void onStatusChanged(boolean speakerOn) {
        if (mvoipView.callStage == SoraEngineDriver.CallStage.CALL) {
            mvoipView.body.getSpeakerButton().setSelected(speakerOn);
            mvoipView.body.getSpeakerButton_land().setSelected(speakerOn);
        }
    }
}
