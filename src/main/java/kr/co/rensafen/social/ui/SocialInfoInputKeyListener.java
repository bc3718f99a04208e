/*
 * Saves the edited text when Enter is released, choosing the room-name save for edit type 1 and
 * the description save for any other type.
 */
package kr.co.rensafen.social.ui;

import android.view.KeyEvent;
import android.view.View;

class SocialInfoInputKeyListener implements View.OnKeyListener {

	final SocialInfoInputActivity activity;
	SocialInfoInputKeyListener(SocialInfoInputActivity component) {
		super();
		activity = component;
	}

	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean handled = false;
		// Only the release of Enter is handled; the press and every other key return false and go
		// on to the view.
		if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
			if (activity.editType == 1) {
				activity.saveRoomName();
			} else {
				activity.saveRoomDescription();
			}
			handled = true;
		}
		return handled;
	}

}
