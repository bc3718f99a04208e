/*
 * A Handler tied to a RoomListItem whose handleMessage switch has no cases, so every message is
 * ignored.
 */
package kr.co.rensafen.social.ui.roomitem;

import android.os.Handler;
import android.os.Message;

class RoomItemHandler extends Handler {
	final RoomListItem owner;
	RoomItemHandler(RoomListItem owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		switch(msg.what) {

		}
	}
}
