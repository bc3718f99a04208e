/*
 * One-shot layout listener: on the next global layout it asks the input bar to show the sticker
 * panel, then unregisters itself from the observer.
 */
package kr.co.rensafen.ui.broadcastmsg;

import android.view.ViewTreeObserver;

class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final InputBar inputBar;
	private final ViewTreeObserver observer;

	KeyboardLayoutListener(InputBar inputBar, ViewTreeObserver observer) {
		this.inputBar = inputBar;
		this.observer = observer;
	}

	@Override
	public void onGlobalLayout() {
		inputBar.showStickerPanel();
		observer.removeGlobalOnLayoutListener(this);
	}
}
