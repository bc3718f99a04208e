/*
 * Event observer bound to the call view whose onEvent ignores every event, so driver events change
 * nothing in the view.
 */
package kr.co.rensafen.ui.voip;

import kr.co.rensafen.library.voip.SoraEngineDriver;

class ViewNetworkListener implements SoraEngineDriver.EventObserver {
    final MvoipView mvoipView;

    ViewNetworkListener(MvoipView mvoipView) {
        this.mvoipView = mvoipView;
    }

    @Override
    public void onEvent(SoraEngineDriver driver, int eventArg1, int eventArg2) {
    }

}
