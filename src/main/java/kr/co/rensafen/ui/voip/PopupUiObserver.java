/*
 * Binds a UiObserver to the popup activity, keeping only a reference to it.
 */
package kr.co.rensafen.ui.voip;

import kr.co.rensafen.library.voip.SoraEngineDriver;

class PopupUiObserver implements SoraEngineDriver.UiObserver {

	final MvoipPopupActivity activity;
	
	PopupUiObserver(MvoipPopupActivity activity) {
		this.activity = activity;
	}
	
}
