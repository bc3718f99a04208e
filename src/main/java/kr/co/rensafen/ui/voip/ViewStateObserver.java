/*
 * Binds a StateObserver to the call view, keeping only the view reference and adding no behavior.
 */
package kr.co.rensafen.ui.voip;

import kr.co.rensafen.library.voip.SoraEngineDriver;

class ViewStateObserver implements SoraEngineDriver.StateObserver {
    final MvoipView mvoipView;

    ViewStateObserver(MvoipView mvoipView) {
        this.mvoipView = mvoipView;
    }

}
