/*
 * Shows open club rooms two per list row. getCount halves the room count, rounding up, and getView
 * binds items position*2 and position*2+1 into one RoomListItem. reloadRooms copies rooms from
 * SocialDataStore, may add a recommended-room entry, and adds four preset entries when no other
 * real entry exists; the constructor calls it once. Edit mode and the RoomListener are handed to
 * each row holder.
 */
package kr.co.rensafen.social.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.R;
import kr.co.rensafen.library.PrefManager;
import kr.co.rensafen.social.library.DataSocialRoomHashList;
import kr.co.rensafen.social.library.Releasable;
import kr.co.rensafen.social.ui.data.DataSocialRoom;
import kr.co.rensafen.social.ui.data.SocialDataStore;
import kr.co.rensafen.social.ui.roomitem.RoomListItem;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.adapter.BaseListAdapter;

public class SocialRoomAdapter extends BaseListAdapter {
	private Context context;
	private DataSocialRoomHashList rooms;
	private LayoutInflater inflater;
	private boolean editMode = false;
	private RoomListener listener;
	private List<Releasable> releasables = new ArrayList<Releasable>();

	public SocialRoomAdapter(Context context) {
		this.context = context;
		rooms = new DataSocialRoomHashList();
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		reloadRooms();
	}

	public void releaseAll() {
		for (Releasable handler : releasables)
			handler.release();
	}

	@Override
	public int getCount() {
		int result = 0;
		try {
			// Example: 5 rooms give 3 rows, and the last row's right side is empty.
			result = (rooms.size() + 1) / 2;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public Object getItem(int position) {
		try {
            // Out-of-range positions return null, which getView uses to hide that side of the row.
            return rooms != null && position < rooms.size() ? rooms.get(position) : null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// The last row is type 1; all others are type 0.
		return getCount() == (position + 1) ? 1 : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		getItemViewType(position);
		RoomListItem holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_social_main, null);
			// The holder keeps the listener set when it was inflated, so a later setListener
			// reaches only rows inflated after it.
			holder = new RoomListItem(context, listener);
			holder.bindViews(convertView);
			convertView.setTag(holder);
		} else {
			holder = (RoomListItem) convertView.getTag();
		}
		for (int i = 0; i < 2; i++) {
			DataSocialRoom room = (DataSocialRoom) getItem(position * 2 + i);
			if (room != null) {
				holder.setSideVisibility(i, View.VISIBLE);
				holder.bindRoom(i == 0 ? 0 : 1, room, position, editMode);
			} else {
				// INVISIBLE keeps the empty side's space in the layout.
				holder.setSideVisibility(i, View.INVISIBLE);
			}
		}
		holder.setDividerMargins(position == 0, position == (getCount() - 1));
		return convertView;
	}

	public void reloadRooms() {
		// Reloading always leaves edit mode.
		editMode = false;
		rooms.clear();
		rooms.addAll(SocialDataStore.getOpenRooms());

		// for debug
		if (rooms != null) {
			int count = 0;
			for (DataSocialRoom room : rooms)
				DebugLog.debug("hatti.club.log", "clubId(" + count++ + ") : " + room.roomID);
		}

		boolean already = false;
		// The recommended id comes from SocialDataStore.lastGalleryText, falling back to the saved
		// preference when that is empty.
		String recommendID = SocialDataStore.lastGalleryText;
		if (TextUtils.isEmpty(recommendID))
			recommendID = PrefManager.getInstance().getString2(context, "pref.social.recommended.id", "");
		// Added only when DataContainer knows that room; the entry gets room ID -1 and status 9
		// and goes after the open rooms.
		if (DataContainer.findRoom(recommendID) != null) {
			DataSocialRoom room = new DataSocialRoom();
			room.setRoomID(-1);
			room.setChatroomId(recommendID);
			room.setStatus(9);
			rooms.add(rooms.size() > 0 ? rooms.size() : 0, room);
			already = true;
			DebugLog.error("hatti.club.log", "recommended add");
		}

		DebugLog.info("hatti.club.log", rooms.size() + "");
		DebugLog.debug("hatti.club.log", "recommendChat id :" + recommendID);

		// Presets are added when there are no rooms or the recommended entry is the only one; for
		// example, no open rooms plus a recommendation give 5 entries, which is 3 rows.
		if (rooms.size() < 1 || (rooms.size() == 1 && already)) {// no room
			// Each preset has a negative room ID and status 9129, and is named from a string
			// resource.
			DataSocialRoom room = new DataSocialRoom();
			room.setRoomID(-9123);
			room.setRoomName(context.getString(R.string.club_str_club_family));
			room.setStatus(9129);
			rooms.add(room);
			room = new DataSocialRoom();
			room.setRoomID(-9122);
			room.setRoomName(context.getString(R.string.club_str_club_couple));
			room.setStatus(9129);
			rooms.add(room);
			room = new DataSocialRoom();
			room.setRoomID(-9121);
			room.setRoomName(context.getString(R.string.club_str_club_roommate));
			room.setStatus(9129);
			rooms.add(room);
			room = new DataSocialRoom();
			room.setRoomID(-9120);
			room.setRoomName(context.getString(R.string.club_str_club_collegue));
			room.setStatus(9129);
			rooms.add(room);
		}
	}

	/**
	 * Takes effect as rows are next bound; reloadRooms clears it.
	 */
	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
	}

	public void setListener(RoomListener listener) {
		this.listener = listener;
	}

	public interface RoomListener {
		public void onRoomClick(DataSocialRoom room);

		public void onHeaderClick(View view);
	}
}
