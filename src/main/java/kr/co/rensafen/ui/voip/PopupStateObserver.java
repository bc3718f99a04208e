/*
 * Binds a StateObserver to the popup activity, holding only the activity reference and adding no
 * behavior.
 */
package kr.co.rensafen.ui.voip;

import kr.co.rensafen.library.voip.SoraEngineDriver;

class PopupStateObserver implements SoraEngineDriver.StateObserver {
    final MvoipPopupActivity activity;

    PopupStateObserver(MvoipPopupActivity activity) {
        this.activity = activity;
    }

}
