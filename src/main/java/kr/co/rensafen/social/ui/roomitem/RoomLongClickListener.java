/*
 * Handles a long press on a room cell by passing the room from the cell's tag to the action
 * listener's onRoomClick. It always consumes the event by returning true, even when there is no
 * listener.
 */
package kr.co.rensafen.social.ui.roomitem;

import android.view.View;

import kr.co.rensafen.social.ui.data.DataSocialRoom;

class RoomLongClickListener implements View.OnLongClickListener {
	final RoomItemBase owner;
	RoomLongClickListener(RoomItemBase owner) {
		this.owner = owner;
	}

	@Override
	public boolean onLongClick(View v) {
		if(owner.actionListener != null) {
			DataSocialRoom room = (DataSocialRoom)v.getTag();
			owner.actionListener.onRoomClick(room);
		}
		return true;
	}

}
