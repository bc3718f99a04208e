/*
 * Handles a tap on a room cell. Offline, it shows a toast and stops; otherwise it calls the
 * owner's onRoomClick, then posts a header callback 500 ms later.
 */
package kr.co.rensafen.social.ui.roomitem;

import android.view.View;

import kr.co.rensafen.ui.MessageDispatcher;
import kr.co.rensafen.client.api.SessionManager;

class RoomClickListener implements View.OnClickListener {
	final RoomItemBase owner;
	RoomClickListener(RoomItemBase owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		if(!SessionManager.isAvailableToNetwork()) {
			owner.showConnectFailed();
			return;
		}
		
		
		owner.onRoomClick(v);
		
		// The header callback runs after onRoomClick has already started any screen.
		MessageDispatcher.getInstance().postDelayed(new RoomClickRunnable(this, v), 500L);
	}
}
