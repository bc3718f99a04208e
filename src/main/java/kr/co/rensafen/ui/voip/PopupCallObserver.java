/*
 * Binds a CallObserver to the popup activity, keeping only the activity reference and adding no
 * behavior.
 */
package kr.co.rensafen.ui.voip;

import kr.co.rensafen.library.voip.SoraEngineDriver;

class PopupCallObserver implements SoraEngineDriver.CallObserver {
    final MvoipPopupActivity activity;

    PopupCallObserver(MvoipPopupActivity activity) {
        this.activity = activity;
    }

}
