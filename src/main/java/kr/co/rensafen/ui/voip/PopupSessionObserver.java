/*
 * Binds a SessionObserver to the popup activity; it keeps only the activity reference and adds no
 * behavior.
 */
package kr.co.rensafen.ui.voip;

import kr.co.rensafen.library.voip.SoraEngineDriver;

class PopupSessionObserver implements SoraEngineDriver.SessionObserver {
    final MvoipPopupActivity activity;

    PopupSessionObserver(MvoipPopupActivity activity) {
        this.activity = activity;
    }

}
