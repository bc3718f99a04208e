/*
 * Status observer that passes speaker on/off changes to the popup activity, but only while the
 * activity's recorded stage is CALL; in any other stage the change is ignored.
 */
package kr.co.rensafen.ui.voip;

import kr.co.rensafen.library.voip.SoraEngineDriver;

class PopupCallStageListener implements SoraEngineDriver.StatusObserver {
    final MvoipPopupActivity activity;

    PopupCallStageListener(MvoipPopupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStatusChanged(boolean speakerOn) {
        if (activity.callStage == SoraEngineDriver.CallStage.CALL) {
            activity.setSpeakerOn(speakerOn);
        }
    }
}
