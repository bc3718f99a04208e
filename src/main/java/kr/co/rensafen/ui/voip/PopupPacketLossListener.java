/*
 * Event observer that passes the first event argument to the activity as packet loss, ignoring the
 * driver and the second argument.
 */
package kr.co.rensafen.ui.voip;

import kr.co.rensafen.library.voip.SoraEngineDriver;

class PopupPacketLossListener implements SoraEngineDriver.EventObserver {
    final MvoipPopupActivity activity;

    PopupPacketLossListener(MvoipPopupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEvent(SoraEngineDriver driver, int packetLoss, int eventArg2) {
        activity.updatePacketLoss(packetLoss);
    }
}
