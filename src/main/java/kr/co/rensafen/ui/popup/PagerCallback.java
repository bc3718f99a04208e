/*
 * Result callback that PopupPagerAdapter hands to sticker thumbnail loading; onResult does nothing
 * with any result.
 */
package kr.co.rensafen.ui.popup;

import kr.co.rensafen.social.controller.ResultCallback;

class PagerCallback implements ResultCallback {
	final PopupPagerAdapter adapter;

	PagerCallback(PopupPagerAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onResult(int arg0, Object arg1, Object arg2) {
	}
}
