/*
 * Supplies the rows of a chat room's member list, taken from the DataContainer member list, with
 * an optional invite row at position 0. The constructor fixes room-type flags from DataContainer
 * and the activity, and getCount, getView and bindView all branch on them. Profile images missing
 * from the bitmap cache are loaded asynchronously: ImageLoadCallback hands the result to
 * BitmapUpdateTask, which calls back into updateOnlineState. A click on the invite row opens
 * ContactPickerActivity, and a click on a member row opens a profile popup whose listener redraws
 * this adapter.
 */
package kr.co.rensafen.hug.ui.chatroom.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import kr.co.rensafen.Common;
import kr.co.rensafen.R;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.ContactStateHelper;
import kr.co.rensafen.library.MessageDialog;
import kr.co.rensafen.library.PositionedImageView;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.data.DataContact;
import kr.co.rensafen.ui.data.DataRoom;
import kr.co.rensafen.ui.file.FileManager;
import kr.co.rensafen.ui.file.ImageLoaderThread;
import kr.co.rensafen.ui.group.ContactPickerActivity;
import kr.co.rensafen.ui.popup.ProfilePopupDialog;

public class ChatRoomContactAdapter extends BaseAdapter implements
		View.OnClickListener {
	@Override
	public Object getItem(int position) {
		return getContact(position);
	}

	/**
	 * Each member-row holder that getView inflates is appended here.
	 */
	private List<ContactViewHolder> viewHolders = new LinkedList<ChatRoomContactAdapter.ContactViewHolder>();

	LayoutInflater inflater;

	final int headerOffset = 0;
	/**
	 * When true, position 0 is the invite row and every member index is shifted down by one.
	 */
	boolean showAddFriendRow;

	ChatRoomHugActivity activity;

	DataRoom currentRoom;

	boolean isSelfRoom;
	boolean isServiceRoom;
	boolean isClubRoom;
	boolean isNoticeRoom;
	boolean isBlockedRoom;
	boolean isGroupRoom = false;

	public ChatRoomContactAdapter(LayoutInflater inflater,
			ChatRoomHugActivity activity) {
		this.inflater = inflater;
		this.activity = activity;

		// currentRoom stays null when the current room id matches no known room, and later checks
		// treat null like a private room.
		currentRoom = DataContainer.findRoom(DataContainer.currentRoomID);
		if (currentRoom != null && currentRoom.isGroupRoom())
			isGroupRoom = true;
		else
			isGroupRoom = false;

		// A room whose id equals the user's own usn is the self room, and getCount returns 0 for
		// it.
		isSelfRoom = DataContainer.currentRoomID.equals(DataContainer
				.getMyUsn());

		isClubRoom = this.activity.isAnybodyMode();
		isNoticeRoom = this.activity.isBrandRoom();
		isBlockedRoom = this.activity.isTempRoom();
		// Must run before updateAddFriendRow, which reads isServiceRoom.
		isServiceRoom = isServiceRoom();
		updateAddFriendRow();
	}

	/**
	 * The room-type flags are fixed at construction, but the empty-private-room check reads the
	 * member list again on each call.
	 */
	public void updateAddFriendRow() {
		boolean isEmptyPrivateRoom = isEmptyPrivateRoom();

		if (isSelfRoom || isServiceRoom || isClubRoom || isNoticeRoom
				|| isBlockedRoom || isEmptyPrivateRoom)
			showAddFriendRow = false;
		else
			showAddFriendRow = true;
	}

	/**
	 * True only when the room is private or unknown and its single member is a service contact; a
	 * room with zero or several members is never a service room.
	 */
	private boolean isServiceRoom() {
		if (currentRoom != null && !currentRoom.isPrivateRoom())
			return false;
		else {
			if (DataContainer.getSizeMemberList() == 1) {
				DataContact contact = DataContainer.getMemberList().get(0);
				if (contact != null
						&& contact.isServiceContact() != Common.ServiceType.NO_SERVICE) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Example: an unknown or private room with 0 members gives true, with 1 member lacking state
	 * bit 1 also gives true, and with 2 members gives false.
	 */
	private boolean isEmptyPrivateRoom() {
		if (currentRoom != null && !currentRoom.isPrivateRoom())
			return false;
		else {
			if (DataContainer.getSizeMemberList() == 0)
				return true;

			if (DataContainer.getSizeMemberList() == 1) {
				DataContact contact = DataContainer.getMemberList().get(0);
				if (contact != null && contact.hasState(1))
					return false;
				else
					return true;
			}
		}
		return false;
	}

	@Override
	public int getCount() {
		if (isSelfRoom)
			return 0;

		int count;
		// Club, notice and blocked rooms always show one member row, whatever the member count.
		// Example: 3 members plus the invite row gives 4.
		if (isClubRoom || isNoticeRoom || isBlockedRoom)
			count = 1;
		else
			count = DataContainer.getSizeMemberList();

		if (showAddFriendRow)
			count++;

		return count;
	}

	public DataContact getContact(int position) {
		// The invite row has no contact. For other rows the session connection's contact is used,
		// and the member-list entry is the fallback when that lookup yields null.
		if (showAddFriendRow && position == 0) {
			return null;
		}

		DataContact contact = loadContact(position);
		if (contact == null) {
			contact = DataContainer.getItemMemberList(showAddFriendRow ? (position - 1)
					: position);
		}

		return contact;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// A second view type is declared only while the invite row exists, so recycled member rows
		// are never handed to position 0.
		return showAddFriendRow ? 2 : 1;
	}

	@Override
	public int getItemViewType(int position) {
		return showAddFriendRow && position == 0 ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;

		ContactViewHolder holder = null;

		// The invite row gets a fresh holder on each call, and its position of -1 is what onClick
		// uses to open the invite screen.
		if (showAddFriendRow && position == 0) {
			if (view == null) {
				if (inflater == null)
					return null;

				view = inflater.inflate(
						R.layout.item_contact_add_friend_for_chatroom, parent,
						false);
				view.setOnClickListener(this);
			}

			holder = new ContactViewHolder();
			holder.position = -1;
			view.setTag(holder);
		} else {
			if (null == view) {
				if (inflater == null)
					return null;

				view = inflater.inflate(
						R.layout.item_contact_friend_for_chatroom, parent,
						false);
				holder = new ContactViewHolder(view);
				view.setTag(holder);
				viewHolders.add(holder);
				view.setOnClickListener(this);
			} else {
				// A recycled member row already carries its holder from inflation.
				holder = (ContactViewHolder) view.getTag();
			}

			// Set before binding so that a click resolves to the row the view now shows.
			holder.position = position;

			bindView(view, position);
		}

		return view;
	}

	private DataContact loadContact(int position) {
		// skip the add-friend row at the top of the list
		int offset = showAddFriendRow ? (position - 1)
				: position;
		DataContact friend = null;

		try {
			friend = SessionManager
					.getConnection()
					.findContactByUsn(DataContainer.getItemMemberList(offset).getUsn());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return friend;
	}

	private void bindView(View view, int position) {
		DataContact contact = getContact(position);
		String name = null;
		if (contact != null && !StringUtils.isEmpty(contact.getName()))
			name = contact.getName();

		ContactViewHolder holder = (ContactViewHolder) view.getTag();

		if (!StringUtils.isEmpty(name)) {
			holder.nameText.setText(name);
		} else {
			// With no usable name, group rooms and unknown rooms show the unknown-user text, while
			// a private room shows its room title.
			if (activity.isGroupRoom() || currentRoom == null) {
				holder.nameText.setText(R.string.unknown_user);
			} else {
				holder.nameText.setText(currentRoom.getTitle());
			}
		}

		// image
		holder.addFriendButton.setVisibility(View.GONE);

		// The position set here is what BitmapUpdateTask compares against, so late loads for a
		// recycled row are ignored.
		holder.profileImage.setPosition(position);
		// Resetting first stops a recycled row from briefly showing the previous contact's image.
		holder.profileImage.setImageResource(R.drawable.thumbnail_default_50);

		// Club and blocked rooms use a fixed thumbnail and skip the online state and add button,
		// which stays hidden from the line above.
		if (isClubRoom) {
			Bitmap tempThumbnail = FileManager.getTempThumbnail();
			holder.profileImage.setImageBitmap(tempThumbnail);
		} else if (isBlockedRoom) {
			Bitmap clickToThumbnail = FileManager.getClickToThumbnail();
			holder.profileImage.setImageBitmap(clickToThumbnail);
		} else {
			try {
				if (contact != null) {
					// A cached bitmap is shown at once. Otherwise only contacts with state bit 1
					// get the default thumbnail and an asynchronous load.
					if (FileManager.getBitmapCache().isLoaded(
							contact.getProfileImageName())) {
						Bitmap bitmap = FileManager.getBitmapCache().get(
								contact.getProfileImageName());
						holder.profileImage.setImageBitmap(bitmap);
					} else if (contact.hasState(1)) {
						holder.profileImage.setImageBitmap(FileManager
								.getDefaultThumbnail());
						String imgFile = contact.getProfileImageName();

						PositionedImageView imageView = holder.profileImage;
						// The loader gets full opacity (255) for online contacts and 100 for
						// offline ones, matching the alphas in updateOnlineState.
						int transparency = contact.isOnline() ? 255 : 100;
						ImageLoadCallback imageLoadCallback = new ImageLoadCallback(
								this, imageView, position, holder);

						ImageLoaderThread.loadPositionedImageByKey(imgFile,
								transparency, holder.profileImage, position,
								imageLoadCallback);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Runs even for a null contact, which resets the alpha and hides the badge.
			updateOnlineState(contact, holder);

			// The add-friend button needs a contact that is not a TICMAN service contact and not a
			// dummy, has state bit 1, lacks bits 64 and 512, and is outside the self room. The
			// contact is stored as the button tag for ContactViewHolder.onClick.
			if (contact != null
					&& (contact.isServiceContact() != Common.ServiceType.SERVICE_TICMAN
							&& !contact.isDummyContact() && !contact.hasState(64) && contact.hasState(1))
							&& !contact.hasState(512)
							&& !isSelfRoom) {
				holder.addFriendButton.setVisibility(View.VISIBLE);
				holder.addFriendButton.setTag(contact);
			} else {
				holder.addFriendButton.setVisibility(View.GONE);
				holder.addFriendButton.setTag(null);
			}
		}
	}

	/**
	 * Also called by BitmapUpdateTask after a late image arrives, because that new drawable needs
	 * its alpha applied again. Online contacts get alpha 255 and the online icon. Offline contacts
	 * in club, notice or temp rooms get alpha 255 and no badge, and all other offline contacts get
	 * alpha 100 and the offline icon.
	 */
	void updateOnlineState(DataContact contact, ContactViewHolder holder) {
		if (holder == null)
			return;
		if (holder.profileImage == null)
			return;

		if (contact == null) {
			if (holder.profileImage.getDrawable() != null)
				holder.profileImage.getDrawable().setAlpha(255);
			holder.onlineStatus.setVisibility(View.INVISIBLE);
		} else {
			if (contact.isOnline()) {
				holder.onlineStatus.setVisibility(View.VISIBLE);
				holder.onlineStatus.setImageResource(R.drawable.icon_chat_online_state);
				if (holder.profileImage.getDrawable() != null)
					holder.profileImage.getDrawable().setAlpha(255);
			} else if (!contact.isOnline()) {
				if (activity.isAnybodyMode() || activity.isBrandRoom()
						|| activity.isTempRoom()) {
					if (holder.profileImage.getDrawable() != null)
						holder.profileImage.getDrawable().setAlpha(255);
					holder.onlineStatus.setVisibility(View.INVISIBLE);
				} else {
					if (holder.profileImage.getDrawable() != null)
						holder.profileImage.getDrawable().setAlpha(100);
					holder.onlineStatus.setVisibility(View.VISIBLE);
					holder.onlineStatus.setImageResource(R.drawable.icon_chat_offline_state);
				}
			}
		}
	}

	/**
	 * Holds the views of one member row. In group rooms this holder handles the add-friend button,
	 * and otherwise the activity does.
	 */
	class ContactViewHolder implements View.OnClickListener {
		public ContactViewHolder(View rowView) {
			profileImage = (PositionedImageView) rowView.findViewById(R.id.option_menu_imageProfile);
			nameText = (TextView) rowView.findViewById(R.id.option_menu_friend_name);
			addFriendButton = (ImageButton) rowView.findViewById(R.id.option_menu_add_friend);
			onlineStatus = (ImageView) rowView.findViewById(R.id.option_menu_online_status);

			if (activity.isGroupRoom()) {
				addFriendButton.setOnClickListener(this);
			} else {
				addFriendButton.setOnClickListener(activity);
			}
		}

		/**
		 * Used only for the invite row, so its view fields stay null, and updateOnlineState
		 * returns early on a null profileImage.
		 */
		public ContactViewHolder() {
		}

		private PositionedImageView profileImage;
		private TextView nameText;
		private ImageButton addFriendButton;
		private ImageView onlineStatus;
		public int position;

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.option_menu_add_friend:
				// bindView sets this tag to the row's contact whenever the button is visible.
				final DataContact contact = (DataContact) v.getTag();

				final MessageDialog dialog = new MessageDialog(activity);
				dialog.setMessage(activity.getString(
						R.string.add_friend_confirm, contact.getName()));
				dialog.setPositiveButton(
						activity.getString(R.string.button_add),
						new View.OnClickListener() {
							public void onClick(View v) {
								// If the contact is already a friend, only a toast is shown;
								// otherwise the contact is refreshed. Either way the dialog
								// closes, the activity updates its unknown-friend state, and the
								// list is redrawn.
								if (contact.isMyFriend())
									Toast.makeText(activity,
											R.string.already_friend,
											Toast.LENGTH_SHORT).show();
								else
									ContactStateHelper.refreshContact(contact);
								dialog.dismiss();
								activity.updateUnknownFriendState();
								notifyDataSetChanged();
							}
						});
				dialog.setNegativeButton(
						activity.getString(R.string.button_cancel),
						new View.OnClickListener() {
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
				dialog.show();
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Every row view carries a ContactViewHolder tag set in getView, and position -1 marks the
		// invite row.
		ContactViewHolder holder = (ContactViewHolder) v.getTag();

		int position = holder.position;
		if (position == -1) {
			openInviteScreen();
			activity.closeMainDrawer();
		} else {
			DataContact contact = loadContact(position);
			// The profile popup opens only for contacts with state bit 1, and never while the VoIP
			// view is visible.
			if (contact != null && contact.hasState(1)
					&& !activity.isVoipVisible()) {
				ProfilePopupDialog.show(v.getContext(), contact,
						new ProfileDialogListener(this));
			}
		}
	}

	private void openInviteScreen() {
		// In a non-group room, if the other contact has state bit 512, a blocked-message toast is
		// shown and the picker does not open.
		if (activity != null && !activity.isGroupRoom()) {
			DataContact damoContact = SessionManager.getConnection().findContactByUsn(
					DataContainer.currentRoomID);
			if (damoContact != null && damoContact.hasState(512)) {
				Toast.makeText(
						activity,
						activity.getString(R.string.send_message_failed_reason_blocked),
						Toast.LENGTH_SHORT).show();
				return;
			}
		}

		ArrayList<String> usnList = new ArrayList<>();
		DataRoom dataRoom = DataContainer.findRoom(DataContainer.currentRoomID);
		// For a known room its member usns are passed. Otherwise the member list is used, or the
		// room id itself when that list is empty.
		if (dataRoom == null) {
			List<DataContact> memberList = DataContainer.getMemberList();
			if (memberList != null && memberList.size() == 0) {
				usnList.add(DataContainer.currentRoomID);
			} else if (memberList != null) {
				for (DataContact contact : memberList) {
					if (contact != null && StringUtils.isNotBlank(contact.getUsn())) {
						usnList.add(contact.getUsn());
					}
				}
			}
		} else {
			usnList.addAll(dataRoom.getMemberUsns());
		}

		// room ids containing "_99" get the club invite title and club id
		boolean isEmoticonClub = false;
		if (DataContainer.currentRoomID != null
				&& DataContainer.currentRoomID.contains("_99")) {
			isEmoticonClub = true;
		}

		Intent intent = new Intent(activity, ContactPickerActivity.class);
		intent.putExtra("type", 1);
		if (!isEmoticonClub) {
			intent.putExtra("title",
					activity.getString(R.string.chatroom_menuitem_invite));
		} else {
			intent.putExtra("title",
					activity.getString(R.string.chatroom_menuitem_club_invite));
		}
		intent.putExtra("role", 103);
		intent.putExtra("usnList", usnList);
		if (isEmoticonClub) {
			intent.putExtra("moin_id", DataRoom.getClubId(DataContainer.currentRoomID));
		}
		// The picker's result returns to the activity under request code 199.
		activity.startActivityForResult(intent, 199);
	}
}
