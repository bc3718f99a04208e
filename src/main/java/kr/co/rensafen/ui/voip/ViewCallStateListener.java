/*
 * Stage observer that wraps each stage change, with its driver, stage and flow, in a
 * StateUpdateTask and posts it to the call view, so the view handles it on its UI thread.
 */
package kr.co.rensafen.ui.voip;

import kr.co.rensafen.library.voip.SoraEngineDriver;

class ViewCallStateListener implements SoraEngineDriver.StageObserver {
    final MvoipView mvoipView;

    ViewCallStateListener(MvoipView mvoipView) {
        this.mvoipView = mvoipView;
    }

    @Override
    public void onStageChanged(SoraEngineDriver driver, SoraEngineDriver.CallStage stage, SoraEngineDriver.CallFlow flow) {
    	MvoipView.StateUpdateTask task = mvoipView.new StateUpdateTask(driver, stage, flow);
    	mvoipView.post(task);
    }
}
