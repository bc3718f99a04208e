/*
 * Binds a CallObserver to the call view, keeping only a reference to it.
 */
package kr.co.rensafen.ui.voip;

import kr.co.rensafen.library.voip.SoraEngineDriver;

class ViewCallObserver implements SoraEngineDriver.CallObserver {
    final MvoipView mvoipView;

    ViewCallObserver(MvoipView mvoipView) {
        this.mvoipView = mvoipView;
    }

}
