/*
 * Lists the open rooms from SocialDataStore as checkable rows, each with a cover image, name and
 * description. The constructor fills the list once through reloadRooms. Later calls clear and
 * rebuild the list without rooms of type 9. Each row shows the default thumbnail first, then loads
 * the room's media through SocialImageLoader, or shows the shared cover bitmap when the room has
 * no media.
 */
package kr.co.rensafen.ui.group;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.rensafen.R;
import kr.co.rensafen.library.PositionedImageView;
import kr.co.rensafen.social.library.DataSocialRoomHashList;
import kr.co.rensafen.social.library.SocialImageLoader;
import kr.co.rensafen.social.ui.data.DataSocialRoom;
import kr.co.rensafen.social.ui.data.SocialDataStore;
import kr.co.rensafen.ui.adapter.BaseImageListAdapter;
import kr.co.rensafen.ui.file.FileManager;
import kr.co.rensafen.ui.widget.RoundedImageView;

public class MoimListAdapter extends BaseImageListAdapter {

	private DataSocialRoomHashList rooms;
	private Context context;
	private LayoutInflater inflater;

	public MoimListAdapter(Context context) {
		super();
		this.context = context;
		rooms = new DataSocialRoomHashList();
		// reloadRooms uses only the rooms list, so it can run before the inflater is set.
		reloadRooms();
		setMode("e");
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public Object getItem(int arg0) {
		return getRoom(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// Ids are plain positions, so they change whenever the room list is rebuilt.
		return arg0;
	}

	@Override
	public int getCount() {
		return rooms.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RoomViewHolder holder;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_contact_invite, parent, false);
			holder = new RoomViewHolder();
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.single_checkBox);
			holder.imageView = (RoundedImageView) convertView.findViewById(R.id.imageProfile);
			holder.nameView = (TextView) convertView.findViewById(R.id.textContactName);
			holder.statusView = (TextView) convertView.findViewById(R.id.textContactStatus);

			convertView.setTag(holder);
		} else {
			holder = (RoomViewHolder) convertView.getTag();
		}

		DataSocialRoom room = rooms.get(position);

		// Resetting the image first keeps a recycled row from showing the previous room's picture
		// while the new one loads.
		holder.imageView.setImageResource(R.drawable.thumbnail_default_50);
		loadRoomImage(holder.imageView, room, position);

		holder.nameView.setText(room.getRoomName());
		holder.statusView.setText(room.getDescription());
		holder.checkBox.setChecked(room.isChecked());
		holder.checkBox.setVisibility(View.VISIBLE);

		return convertView;
	}

	void loadRoomImage(PositionedImageView view, DataSocialRoom room, int position) {
		// The position tag is set before the load, and the same position is passed to the loader.
		view.setPosition(position);
		if (hasMedia(room))
			SocialImageLoader.loadRoomListImage(room.getMedia(), view, position, 2);
		else
			view.setImageBitmap(FileManager.getCoverBitmap());
	}

	boolean hasMedia(DataSocialRoom room) {
		// A room counts as having media only if its media type is non-zero and its media name is
		// not empty.
		return (room.getMediaType() != 0 && !room.getMedia().equals(""));
	}

	public DataSocialRoom getRoom(int position) {
		return rooms.get(position);
	}

	public void reloadRooms() {
		// The list is cleared first, so when getOpenRooms returns null the adapter ends up empty.
		rooms.clear();

		ArrayList<DataSocialRoom> openRooms = SocialDataStore
				.getOpenRooms();

		if (openRooms != null) {
			ArrayList<DataSocialRoom> roomsWithoutHug = new ArrayList<DataSocialRoom>();

			// room type 9 is left out of the list
			for (DataSocialRoom room : openRooms)
				if (room.getRoomType() != 9)
					roomsWithoutHug.add(room);

			rooms.addAll(roomsWithoutHug);
		}
	}

	class RoomViewHolder {
		CheckBox checkBox;
		RoundedImageView imageView;
		TextView nameView, statusView;
	}
}
