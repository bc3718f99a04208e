package kr.co.rensafen.ui.voip;

import kr.co.rensafen.library.voip.SoraEngineDriver;

/**
 * Binds a UiObserver to the call view, keeping only a reference to it.
 */
class ViewUiObserver implements SoraEngineDriver.UiObserver {
    final MvoipView mvoipView;

    ViewUiObserver(MvoipView mvoipView) {
        this.mvoipView = mvoipView;
    }

}
