/*
 * Used when no open or joined room matches the id: it posts a long toast and closes the settings
 * screen.
 */
package kr.co.rensafen.social.ui;

import android.widget.Toast;

import kr.co.rensafen.R;
import kr.co.rensafen.ui.MessageDispatcher;

class SettingNoRoomRunnable implements Runnable {

	final SettingRoomLoadCallback parent;

	public SettingNoRoomRunnable(SettingRoomLoadCallback parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		MessageDispatcher.showToastRes(R.string.no_social_room, Toast.LENGTH_LONG);
		parent.activity.finish();
	}

}
