/*
 * Lets a back key press close the sticker panel before the input method handles it, consuming the
 * key only when a panel was actually hidden.
 */
package kr.co.rensafen.ui.broadcastmsg;

import android.view.KeyEvent;

import kr.co.rensafen.library.EditTextPreIme;

class BackKeyListener implements EditTextPreIme.OnKeyPreImeListener {
	BackKeyListener(InputBar inputBar) {
		this.inputBar = inputBar;
	}

	final InputBar inputBar;

	@Override
	public boolean onPreImeKey(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (inputBar.hideStickerPanelIfShown()) {
				return true;
			}
		}
		return false;
	}
}
