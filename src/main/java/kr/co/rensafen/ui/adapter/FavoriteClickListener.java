/*
 * Toggles a room's favorite flag when its icon is clicked, sends the change through the service
 * manager and redraws the icon right away. It then re-sorts the shared room list and refreshes the
 * adapter only when the adapter's room order no longer matches the sorted list.
 */
package kr.co.rensafen.ui.adapter;

import android.view.View;
import android.widget.ImageView;

import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.data.DataRoom;

class FavoriteClickListener implements View.OnClickListener {
	final RoomListAdapter adapter;
	
	private final DataRoom room;
	private final ImageView favoriteIcon;

	FavoriteClickListener(RoomListAdapter adapter, DataRoom room, ImageView favoriteIcon) {
		this.adapter = adapter;
		this.room = room;
		this.favoriteIcon = favoriteIcon;
	}

	@Override
	public void onClick(View v) {
		boolean isFavorite = room.isFavorite();
		room.setFavorite(!isFavorite);
		SessionManager.getServiceManager().updateFavorite(room);
		
		adapter.bindFavoriteIcon(this.favoriteIcon, room);
		
		DataContainer.sortRoomList();
		// The full list refresh is skipped when toggling the flag leaves the room order unchanged.
		if (!adapter.isSameRoomOrder(adapter.rooms, DataContainer.getRoomList()))
			adapter.notifyDataSetChanged();
	}
}
