/*
 * Stage observer that passes every stage change, with its driver, stage and flow unchanged,
 * straight to the popup activity's onStageChanged on the calling thread.
 */
package kr.co.rensafen.ui.voip;

import kr.co.rensafen.library.voip.SoraEngineDriver;

class PopupDriverForwarder implements SoraEngineDriver.StageObserver {
    final MvoipPopupActivity activity;

    PopupDriverForwarder(MvoipPopupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStageChanged(SoraEngineDriver driver, SoraEngineDriver.CallStage stage, SoraEngineDriver.CallFlow flow) {
        activity.onStageChanged(driver, stage, flow);
    }
}
