/*
 * Binds a SessionObserver to the call view, keeping only the view reference and adding no
 * behavior.
 */
package kr.co.rensafen.ui.voip;

import kr.co.rensafen.library.voip.SoraEngineDriver;

class ViewSessionObserver implements SoraEngineDriver.SessionObserver {
    final MvoipView mvoipView;

    ViewSessionObserver(MvoipView mvoipView) {
        this.mvoipView = mvoipView;
    }

}
