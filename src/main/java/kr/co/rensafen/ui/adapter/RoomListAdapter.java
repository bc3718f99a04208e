package kr.co.rensafen.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.List;

import kr.co.rensafen.R;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.controller.MessageSender;
import kr.co.rensafen.client.datamanager.AppClock;
import kr.co.rensafen.emoticon.EmoticonManager;
import kr.co.rensafen.emoticon.StickerManager;
import kr.co.rensafen.library.CommonUtils;
import kr.co.rensafen.library.PositionedImageView;
import kr.co.rensafen.library.ViewUtils;
import kr.co.rensafen.library.voip.CallLog;
import kr.co.rensafen.social.library.SocialImageLoader;
import kr.co.rensafen.social.ui.data.DataSocialRoom;
import kr.co.rensafen.social.ui.data.SocialDataStore;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.data.DataContact;
import kr.co.rensafen.ui.data.DataMessage;
import kr.co.rensafen.ui.data.DataMessageMedia;
import kr.co.rensafen.ui.data.DataMessageMedia.DisplayContentType;
import kr.co.rensafen.ui.data.DataMessageMediaImage;
import kr.co.rensafen.ui.data.DataRoom;
import kr.co.rensafen.ui.file.FileManager;
import kr.co.rensafen.ui.file.ImageLoaderThread;
import kr.co.rensafen.ui.widget.PaddedImageSpan;

/**
 * Adapter for the room list. listType is fixed at construction, so layout changes made for one
 * type (margins, hidden views) never need undoing for another type on a recycled row.
 */
public class RoomListAdapter extends ContactAdapterBase {
	private Context context = null;
	private List<RoomViewHolder> viewHolders = new LinkedList<>();

	private LayoutInflater inflater;
	List<DataRoom> rooms = new LinkedList<DataRoom>();
	private List<DataRoom> filteredRooms = new LinkedList<DataRoom>();
	private List<DataRoom> groupRooms = new LinkedList<DataRoom>();
	private List<String> checkedRoomIds = new LinkedList<String>();

	private boolean selectMode;
	// 9997 shows the group room list; the other types filter the chat room list
	private int listType;

	public RoomListAdapter(Context context, LayoutInflater inflater, boolean selectMode, int listType) {
		this.context = context;
		this.inflater = inflater;
		this.selectMode = selectMode;
		this.listType = listType;
		reloadRooms();
	}

	/**
	 * Builds filteredRooms from DataContainer by listType. notifyDataSetChanged repeats these
	 * filters, so a filter change must be made in both places. Unknown types leave the list empty.
	 */
	private void reloadRooms() {
		filteredRooms.clear();
		switch (listType) {
		case 9996:
			rooms = DataContainer.getRoomList();
			for (DataRoom room : rooms) {
				// Drops empty group chats and club group rooms.
				if (room.isEmptyGroupChat() == false && !room.isClubGroupRoom()) {
					filteredRooms.add(room);
				}
			}
			break;
		case 9998: {
			rooms = DataContainer.getRoomList();
			String strMe = context.getString(R.string.unknown_user);
			for (DataRoom room : rooms) {
				// Brand buddy, click-to-chat, anybody and member-less rooms are never offered in
				// this type.
				if (room.isBrandBuddyBodyMode() || room.isClickToChatMode()
						|| room.isAnyBodyMode() || room.getMemberSize() == 0) {
					continue;
				}
				
				// Member-less rooms were skipped above, so "<= 1" here matches "== 1" in
				// notifyDataSetChanged. A one-member private room is kept unless its title equals
				// the unknown_user string.
				if (room.isPrivateRoom() && room.getMemberSize() <= 1) {
					if (!room.getTitle().equals(strMe)) {
						filteredRooms.add(room);
					}
				} else {
					if (room.isEmptyGroupChat() == false) {
						filteredRooms.add(room);
					}
				}
			}

			break;
		}
		case 9999:
			rooms = DataContainer.getRoomList();
			for (DataRoom room : rooms) {
				if (room.isEmptyGroupChat() == false) {
					filteredRooms.add(room);
				}
			}
			break;
		case 9997: {
			rooms = DataContainer.getGroupRoomList();
			// At construction the 9997 list comes from getGroupRoomList. notifyDataSetChanged
			// instead copies groupRooms, so setGroupRooms must be called before a refresh or the
			// list becomes empty.
			filteredRooms.addAll(rooms);
			break;
		}

		default:
			break;
		}
	}

	/**
	 * checkedRoomIds is a List, so checking the same position twice stores the id twice and counts
	 * it twice in getCheckedCount. uncheckPosition removes only one occurrence.
	 */
	public void checkPosition(int position) {
		DataRoom room = getRoom(position);
		if (room != null)
			checkedRoomIds.add(room.getRoomID());
	}

	public void uncheckPosition(int position) {
		DataRoom room = getRoom(position);
		if (room != null)
			checkedRoomIds.remove(room.getRoomID());
	}

	public boolean isPositionChecked(int position) {
		DataRoom room = getRoom(position);
		return room != null ? checkedRoomIds.contains(room.getRoomID()) : false;
	}

	public boolean isRoomChecked(DataRoom room) {
		return checkedRoomIds.contains(room.getRoomID());
	}

	/**
	 * Returns the live list, so changes made by the caller change the checked state.
	 */
	public List<String> getCheckedRoomIds() {
		return checkedRoomIds;
	}

	public int getCheckedCount() {
		return checkedRoomIds.size();
	}

	public void clearChecked() {
		checkedRoomIds.clear();
	}

	/**
	 * True when at least one checked id still resolves to a room that is not anybody,
	 * click-to-chat or brand buddy. Ids that no longer resolve are ignored, and any exception
	 * counts as true.
	 */
	public boolean hasValidCheckedRoom() {
		try {
			for (String checkedId : checkedRoomIds) {
				DataRoom room = DataContainer.findRoom(checkedId);
				if (room != null
						&& room.isAnyBodyMode() == false
						&& room.isClickToChatMode() == false
						&& room.isBrandBuddyBodyMode() == false) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return true;
		}
		return false;
	}

	/**
	 * Refilters before the base notification so getCount and getView see the new list.
	 */
	@Override
	public void notifyDataSetChanged() {
		switch (listType) {
		case 9996:
			rooms = DataContainer.getRoomList();
			filteredRooms.clear();
			for (DataRoom room : rooms) {
				if (room.isEmptyGroupChat() == false && !room.isClubGroupRoom()) {
					filteredRooms.add(room);
				}
			}
			break;
		case 9998:
			rooms = DataContainer.getRoomList();
			filteredRooms.clear();
			String strMe = context.getString(R.string.unknown_user);
			for (DataRoom room : rooms) {
				if (room.isBrandBuddyBodyMode() || room.isClickToChatMode()
						|| room.isAnyBodyMode() || room.getMemberSize() == 0) {
					continue;
				}
				if (room.isPrivateRoom() && room.getMemberSize() == 1 ) {
					if (!room.getTitle().equals(strMe)) {
						filteredRooms.add(room);
					}
				} else {
					if (room.isEmptyGroupChat() == false) {
						filteredRooms.add(room);
					}
				}
			}
			break;
		case 9999:
			rooms = DataContainer.getRoomList();
			filteredRooms.clear();
			for (DataRoom room : rooms) {
				if (room.isEmptyGroupChat() == false) {
					filteredRooms.add(room);
				}
			}
			break;
		case 9997: {
			filteredRooms.clear();
			// Copies groupRooms rather than re-reading DataContainer.
			filteredRooms.addAll(groupRooms);
			break;
		}
		default:
			break;
		}

		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return filteredRooms.size();
	}

	@Override
	public Object getItem(int position) {
		return getRoom(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions and change when the list is refiltered.
		return position;
	}

	/**
	 * Drops the inflater and the holder list. After this getView can no longer inflate new rows,
	 * so call it only when the list is being torn down.
	 */
	public void release() {
		inflater = null;

		if (viewHolders != null) {
			for (RoomViewHolder v : viewHolders) {
				v.recycle();
			}
			this.viewHolders = null;
		}
		if (rooms != null) {
			rooms.clear();
			rooms = null;
		}
	}

	/**
	 * Bounds-checked lookup: returns null for a position outside the filtered list.
	 */
	public DataRoom findRoomAt(int position) {
		if (filteredRooms == null) {
			return null;
		}

		if (position < 0 || position >= filteredRooms.size()) {
			return null;
		}

		return filteredRooms.get(position);
	}

	/**
	 * No bounds check: an out-of-range position throws instead of returning null, which includes
	 * the calls from checkPosition and isPositionChecked.
	 */
	public DataRoom getRoom(int position) {
		return filteredRooms.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.roomlistrow, parent, false);

			RoomViewHolder holder = new RoomViewHolder(convertView);
			convertView.setTag(holder);

			// Every inflated row's holder is kept so release can recycle its views.
			viewHolders.add(holder);
		} else {
			RoomViewHolder v = (RoomViewHolder) convertView.getTag();
		}

		bindRow(convertView, position);
		return convertView;
	}

	/**
	 * Order matters: bindLastMessageIcon prepends to the text that bindLastMessage has just set.
	 */
	private void bindRow(View convertView, int position) {
		RoomViewHolder vh = (RoomViewHolder) convertView.getTag();
		DataRoom room = getRoom(position);

		bindRoom(vh, room, position);
		bindNotification(vh, room);
		bindAlarmIcon(vh, room);
		bindLastMessage(vh, room);
		bindLastMessageIcon(vh, room);
		bindActionTime(vh, room);
		bindSelection(vh, convertView, room, position);
	}

	private void bindRoom(RoomViewHolder vh, DataRoom room, int position) {
		// Rows are recycled, so the default thumbnail and the hidden member count are reset here
		// before the room-specific binder runs.
		if (!room.isGroupRoom()) {
			vh.thumbnail.setImageResource(R.drawable.thumbnail_default_50);
		}
		vh.memberCountView.setVisibility(View.INVISIBLE);

		if (room.isGroupRoom()) {
			bindGroupRoom(vh, room, position);
		} else if (room.isAnyBodyMode()) {
			bindAnyBodyRoom(vh, room, position);
		} else {
			bindSingleRoom(vh, room, position);
		}

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) vh.titleView
                .getLayoutParams();
        // For 9997 this 29dp right margin pairs with the -29dp left margin on the member count in
        // bindGroupRoom.
        if (listType == 9997) {
            params.rightMargin = ViewUtils.dpToPx(
                    vh.memberCountView.getContext(), 29);
        }

		
		String title = null;
		if (listType == 9997) {
			vh.titleView.setTypeface(null, Typeface.NORMAL);
			title = room.getDefaultTitleName();
		} else {
			vh.titleView.setTypeface(null, Typeface.BOLD);
			title = room.getTitle();
		}
		if (org.apache.commons.lang3.StringUtils.isNotEmpty(title)) {
			vh.titleView.setText(title);
		}
	}

	/**
	 * Width 0 collapses the member count. bindGroupRoom restores WRAP_CONTENT, and both are needed
	 * because a recycled row may have shown either room kind.
	 */
	private void bindSingleRoom(RoomViewHolder vh, DataRoom room, int position) {
		vh.groupThumbnailContainer.setVisibility(View.GONE);
		vh.thumbnail.setVisibility(View.VISIBLE);
		loadMemberImage(vh.thumbnail, room, 0, position, false);
		RelativeLayout.LayoutParams countParams = (RelativeLayout.LayoutParams) vh.memberCountView
				.getLayoutParams();
		countParams.width = 0;
		vh.memberCountView.setLayoutParams(countParams);
		vh.webChatEndInfoView.setVisibility(View.GONE);
	}

	/**
	 * memberIndex must be below getMemberSize(); the callers only pass indexes they have checked.
	 * With rebind, the old image is cleared and the placeholder background is shown before any
	 * load starts.
	 */
	private void loadMemberImage(PositionedImageView thumbnail,
			DataRoom room, int memberIndex, int position,
			final boolean rebind) {
		thumbnail.setPosition(position);
		String thumbnailImageName = null;
		
		if (room.getMemberSize() > 0) {
			DataContact member = room.getMember(memberIndex);
			// Only INSTALLED members supply a profile image; for others the placeholder stays.
			if (member != null && member.hasState(DataContact.CONTACT_STATE_INSTALLED)) {
				thumbnailImageName = member.getProfileImageName();
			}
		}
		
		// Click-to-chat rooms ignore the member image.
		if (room.isClickToChatMode()) {
			thumbnailImageName = "CLICK_TO_CHAT";
		}

		if (rebind) {
			thumbnail.setImageResource(0);
			thumbnail.setImageDrawable(null);
			thumbnail.setBackgroundResource(R.drawable.no_image_room_list_small);
			thumbnail.setPadding(0, 0, 0, 0);
		}

		if (thumbnailImageName == null
				|| thumbnailImageName
						.equals("thumbnail_default_80")) {
			return;
		}

		// A cached bitmap replaces the placeholder background at once. Otherwise the load runs
		// asynchronously for this position, and click-to-chat rooms show their own icon until it
		// finishes.
		if (FileManager.getBitmapCache().isLoaded(thumbnailImageName)) {
			thumbnail.setBackgroundResource(0);
			thumbnail.setImageBitmap(FileManager.getBitmapCache().get(thumbnailImageName));
		} else {
			ImageLoaderThread.loadPositionedImageAt(thumbnailImageName,
					thumbnail, position);
			if (room.isClickToChatMode()) {
				thumbnail.setImageResource(R.drawable.thumbnail_clickto_50);
			}
		}
	}

	private void bindGroupRoom(RoomViewHolder vh, DataRoom room, int position) {
		if (!room.isClubGroupRoom()) {
			bindGroupThumbnails(vh, room, position);
		} else {
			bindClubThumbnail(vh, room, position);
		}

		// Adds one to getMemberSize, so a room with 3 members shows "[4]".
		int memberCount = room.getMemberSize() + 1; 
		String countText = "[" + memberCount + "]";
		vh.memberCountView.setText(countText);

		if (listType == 9997) {
			RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) vh.memberCountView
					.getLayoutParams();

			if (listType == 9997) {
				params2.leftMargin =

				ViewUtils.dpToPx(
						vh.memberCountView.getContext(), -29);
			}
			vh.memberCountView.setVisibility(View.VISIBLE);

		} else {
			vh.memberCountView.setVisibility(View.VISIBLE);
		}

		vh.webChatEndInfoView.setVisibility(View.GONE);
		RelativeLayout.LayoutParams countParams = (RelativeLayout.LayoutParams) vh.memberCountView
				.getLayoutParams();
		countParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
		vh.memberCountView.setLayoutParams(countParams);
	}

	/**
	 * Shows the single thumbnail for 0 or 1 members and the grid for 2 or more. The grid has four
	 * slots, so members after index 3 never appear.
	 */
	private void bindGroupThumbnails(RoomViewHolder vh, DataRoom room,
			int position) {
		int size = room.getMemberSize();

		if (size > 1) {
			vh.groupThumbnailContainer.setVisibility(View.VISIBLE);
			vh.thumbnail.setVisibility(View.GONE);
		} else {
			vh.groupThumbnailContainer.setVisibility(View.GONE);
			vh.thumbnail.setVisibility(View.VISIBLE);
		}

		if (size <= 0) {
			vh.thumbnail.setImageBitmap(FileManager
					.getDefaultThumbnailFallback());
			vh.thumbnail.setPosition(position);
		} else if (size == 1) {
			vh.thumbnail.setImageBitmap(FileManager
					.getDefaultThumbnailFallback());
			loadMemberImage(vh.thumbnail, room, 0, position, false);
			vh.thumbnail.setPosition(position);
		} else if (size >= 2) {
			// Slots 2 and 3 and both dividers are hidden first so a row recycled from a larger
			// room does not keep them.
			vh.groupThumbnail2.setVisibility(View.GONE);
			vh.groupThumbnail3.setVisibility(View.GONE);
			vh.groupBottomContainer.setVisibility(View.GONE);
			vh.groupDividerTop.setVisibility(View.GONE);
			vh.groupDividerBottom.setVisibility(View.GONE);
			if (size >= 2) {
				loadMemberImage(vh.groupThumbnail0, room, 0, position, true);
				loadMemberImage(vh.groupThumbnail1, room, 1, position, true);
			}
			if (size >= 3) {
				loadMemberImage(vh.groupThumbnail2, room, 2, position, true);
				vh.groupThumbnail2.setVisibility(View.VISIBLE);
				vh.groupBottomContainer.setVisibility(View.VISIBLE);
				vh.groupDividerTop.setVisibility(View.VISIBLE);
			}
			if (size >= 4) {
				loadMemberImage(vh.groupThumbnail3, room, 3, position, true);
				vh.groupThumbnail3.setVisibility(View.VISIBLE);
				vh.groupDividerBottom.setVisibility(View.VISIBLE);
			}
		}
	}

	private void bindClubThumbnail(RoomViewHolder vh, DataRoom room, int position) {
		vh.groupThumbnailContainer.setVisibility(View.GONE);
		vh.thumbnail.setVisibility(View.VISIBLE);

		vh.thumbnail.setImageBitmap(FileManager.getDefaultThumbnailFallback());
		vh.thumbnail.setPosition(position);

		int clubId = room.getClubId();
		DataSocialRoom socialRoom = SocialDataStore.getOpenRoom(clubId);
		// A club id of -1, or no open social room for the id, leaves the default thumbnail.
		if (clubId != -1 && socialRoom != null) {
			SocialImageLoader.loadRoomListImage(socialRoom.getMedia(),
					vh.thumbnail, position, 4);
		}
		RelativeLayout.LayoutParams countParams = (RelativeLayout.LayoutParams) vh.memberCountView
				.getLayoutParams();
		vh.memberCountView.setLayoutParams(countParams);
		vh.webChatEndInfoView.setVisibility(View.GONE);
	}

	private void bindAnyBodyRoom(RoomViewHolder vh, DataRoom room, int position) {
		vh.groupThumbnailContainer.setVisibility(View.GONE);
		vh.thumbnail.setVisibility(View.VISIBLE);

		vh.thumbnail.setImageResource(R.drawable.thumbnail_temp_50);
		vh.thumbnail.setPosition(position);

		// The end notice appears only once the anybody chat has ended; it is hidden again
		// otherwise because rows are recycled.
		if (room.isAnyBodyEnd()) {
			vh.webChatEndInfoView.setVisibility(View.VISIBLE);
		} else {
			vh.webChatEndInfoView.setVisibility(View.GONE);
		}

		RelativeLayout.LayoutParams countParams = (RelativeLayout.LayoutParams) vh.memberCountView
				.getLayoutParams();
		countParams.width = 0;
		vh.memberCountView.setLayoutParams(countParams);
	}

	private void bindNotification(RoomViewHolder vh, DataRoom room) {
		// The 9997 and 9998 lists show no unread badge.
		if (listType == 9997
				|| listType == 9998) {
			vh.notificationView.setVisibility(View.GONE);
		} else {
			if (room.getNotificationCount() == 0) {
				vh.notificationView.setVisibility(View.GONE);
			} else {
				vh.notificationView.setVisibility(View.VISIBLE);
				vh.notificationView.setText("" + room.getNotificationCount());
			}
		}
	}

	private void bindAlarmIcon(RoomViewHolder vh, DataRoom room) {
		if (listType == 9997
				|| listType == 9998) {
			vh.alarmIcon.setVisibility(View.GONE);
		} else {
			// The muted icon is shown only when alarms are off for the room.
			if (room.isAlarmAllowed()) {
				vh.alarmIcon.setVisibility(View.GONE);
			} else {
				vh.alarmIcon.setVisibility(View.VISIBLE);
			}
		}
	}

	private void bindSelection(RoomViewHolder vh, View convertView,
			DataRoom room, int position) {
		vh.selectButton.setVisibility(View.GONE);
		vh.radioButton.setVisibility(View.GONE);
		
		// The row background is set on every bind because selectMode below may have replaced it
		// with a color.
		if (listType == 9997) {
			vh.rootLayout.setBackgroundResource(R.drawable.selector_club_list_item);
		} else {
			vh.rootLayout.setBackgroundResource(R.drawable.contact_list_item_background_color_selector);
		}

		if (listType == 9997) {
			vh.favoriteIcon.setVisibility(View.GONE);
			vh.checkBox.setVisibility(View.GONE);
			vh.addIcon.setVisibility(View.VISIBLE);
			vh.selectButton.setVisibility(View.GONE);
			vh.radioButton.setVisibility(View.GONE);
		} else if (listType == 9998) {
		    vh.favoriteIcon.setVisibility(View.GONE);
			vh.checkBox.setVisibility(View.GONE);
			vh.selectButton.setVisibility(View.GONE);
			vh.radioButton.setVisibility(View.VISIBLE);
			// In 9998 the radio state comes from room.isChecked(), not from checkedRoomIds.
			if (room.isChecked()) {
				vh.radioButton.setChecked(true);
			} else {
				vh.radioButton.setChecked(false);
			}
		} else if (selectMode) {
			// In selectMode the highlight and check box follow checkedRoomIds.
			if (isRoomChecked(room)) {
				convertView.setBackgroundColor(context.getResources().getColor(R.color.list_item_background_pressed));
				vh.checkBox.setSelected(true);
			} else {
				convertView.setBackgroundResource(R.drawable.list_item_background_selector);
				vh.checkBox.setSelected(false);				
			}
			vh.favoriteIcon.setVisibility(View.GONE);
			vh.checkBox.setVisibility(View.VISIBLE);
		} else {
			if (room.isAnyBodyMode()) {
				vh.favoriteIcon.setVisibility(View.GONE);
				vh.checkBox.setVisibility(View.GONE);
			} else {
				// The click listener is bound but the icon stays hidden.
				bindFavoriteClick(vh.favoriteIcon, room);
				vh.favoriteIcon.setVisibility(View.GONE);
				vh.checkBox.setVisibility(View.GONE);
			}
		}
	}

	private void bindActionTime(RoomViewHolder vh, DataRoom room) {
		if (listType == 9997
				|| listType == 9998) {
			// INVISIBLE keeps the time's space in the layout.
			vh.lastActionTimeView.setVisibility(View.INVISIBLE);
		} else {
			vh.lastActionTimeView.setText(room.getActionTimeToString());
		}
	}

	private void bindLastMessage(RoomViewHolder vh, DataRoom room) {
		if (listType == 9997
				|| listType == 9998) {
			vh.lastMessageView.setVisibility(View.GONE);
		} else {
			TextView lastMessageView = vh.lastMessageView;

			if (null == room.getLastMessage()) {
				lastMessageView.setText("");
				lastMessageView.setVisibility(View.INVISIBLE);
			} else {
				lastMessageView.setVisibility(View.VISIBLE);

				CharSequence text;
				int contentType = room.getLastMessage().getContentType();

				DisplayContentType type = DisplayContentType.SENDER;
				// Own messages use the SENDER display text, all others RECEIVER.
				if (DataContact.isMyUsn(room.getLastMessage().getSenderUsn())) {
					type = DisplayContentType.SENDER;
				} else {
					type = DisplayContentType.RECEIVER;
				}

				switch (contentType) {
				case 0:
					text = room.getLastMessage().getContent();
					break;
				case 1:
					DataMessageMedia media = room.getLastMessage().getMedia();
					if (media instanceof DataMessageMediaImage) {
						String capText = ((DataMessageMediaImage) media)
								.getText();
						if (!org.apache.commons.lang3.StringUtils.isEmpty(capText)
								&& CommonUtils.containsEmoticon(capText)) {
							SpannableString span = new SpannableString(capText);

							// Emoticons are drawn at 1.2 times the text size: 30px text gives 36px
							// emoticons.
							int textSize = (int) lastMessageView.getTextSize();

							text = EmoticonManager.getInstance().applySpans(
									span, (int) (textSize * 1.2));

						} else {
							text = media.getDisplayContent(type);
						}
					} else {
						text = media.getDisplayContent(type);
					}

					break;
				case 2: {
					DataMessage lastMessage = room.getLastMessage();
					text = lastMessage.getContent();
					if (lastMessage.getMessageType() == 64) {
						DataContact sender = SessionManager.getConnection()
								.findContactByUsn(lastMessage.getSenderUsn());
						if (sender != null && sender.hasState(DataContact.CONTACT_STATE_INSTALLED)) {
							text = SessionManager.getContext().getString(
									R.string.threadjob_group_chat_06, sender.getName());
						}
					}
					break;
				}
				case 3:
				case 4:
				case 5:
				case 6:
				case 14:
				case 17:
				case 25:
				case 40:
					text = room.getLastMessage().getMedia()
							.getDisplayContent(type);
					break;
				case 7:
					// Click-to-chat messages skip emoticon spans and show the raw content.
					if (room.getLastMessage().getMessageType() == DataMessage.MESSAGE_TYPE_PROTOCOL_CLICK_TO_CHAT) {
                        text = room.getLastMessage().getContent();
                    } else {
                        SpannableString span = new SpannableString(room
                                .getLastMessage().getContent());

                        int textSize = (int) lastMessageView.getTextSize();

                        text = EmoticonManager.getInstance().applySpans(span,
                                (int) (textSize * 1.2));
                    }

					break;
				case 12:
					CallLog callLog = CallLog.parse(room.getLastMessage()
							.getContent());
					text = callLog.getDisplayText(context);
					break;
				case 11:
					
					text = context.getString(R.string.MessagePopup_notice_msg);
					break;
				case 9:
				case 15:
				case 33:
					text = StickerManager.getInstance().getDisplayText(type);
					break;
				case 20:
					text = new SpannableString(room.getLastMessage().getMedia().getDisplayContent(DisplayContentType.CONTENT_DISPLAY));
					int textSize = (int) lastMessageView.getTextSize();
					text = EmoticonManager.getInstance().applySpans((SpannableString) text,
							(int) (textSize * 1.2));
					
					break;
				case 36:
					text = context.getString(R.string.anybody_system_message);
					break;
				case 35:
					text = context.getString(R.string.chatroom_webChatEnd);

					break;
				default:
					text = context.getString(R.string.MessagePopup_not_found_msg);
					break;
				}

				lastMessageView.setText(text);
				// Grey when there are no unread messages, darker when there are.
				if (room.getNotificationCount() == 0) {
					lastMessageView.setTextColor(Color
							.parseColor("#84878a"));
				} else {
					lastMessageView.setTextColor(Color.parseColor("#333333"));

				}
			}
		}
	}

	private void bindLastMessageIcon(RoomViewHolder vh, DataRoom room) {
		if (listType == 9997
				|| listType == 9998) {
			return;
		}

		TextView messageView = vh.lastMessageView;

		DataMessage message = room.getLastMessage();

		if (message == null) {
			return;
		}

		boolean hasIcon = false;
		int iconResource = 0;
		// Clears compound drawables left on a recycled row; the icon itself is added as a text
		// span below.
		messageView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

		switch (message.getContentType()) {
		case DataMessage.CONTENT_TYPE_MVOIP: {
			CallLog callLog = CallLog.parse(room.getLastMessage().getContent());
			hasIcon = true;
			// Canceled, no-response, rejected and absent calls use the missed-call icon.
			boolean isMiss = callLog.type == CallLog.Type.CANCELED
					|| callLog.type == CallLog.Type.NO_RESPONSE
					|| callLog.type == CallLog.Type.REJECTED
					|| callLog.type == CallLog.Type.ABSENT;
			iconResource = isMiss ? R.drawable.tictok_mvoip_log_miss
					: R.drawable.tictok_mvoip_log_call;
			break;
		}
		}

		// A call-log icon takes priority; the send-state icon is only considered without one.
		boolean successState = !hasIcon;

		if (successState) {
			String senderUsn = message.getSenderUsn();

			boolean myMessage = DataContainer.getMyInfo() != null
					&& DataContainer.getMyInfo().getUsn().equals(senderUsn);

			// an own message that is not in the normal state shows the fail or sending icon
			if (message.getState() != DataMessage.MESSAGE_STATE_COMPLETED && myMessage) {
				hasIcon = true;
				iconResource = R.drawable.chat_status_icon_fail_list;

				boolean textMessage = DataMessage.isTextMessage(message
						.getContentType());

				// A retry-type message counts as sending unless its state is FORCE_UNKOWN or its date is
				// older than server time minus maxClockDrift.
				boolean retryMessage = MessageSender.isRetryType(message
						.getContentType()) ? (message.getState() == DataMessage.MESSAGE_STATE_FORCE_UNKOWN ? false
						: message.getDate() > (AppClock.getServerTime() - MessageSender.maxClockDrift))
						: false;

				// Other non-text messages count as sending only while PENDING.
				boolean stickerMessage = !DataMessage.isTextMessage(message
						.getContentType()) && !MessageSender.isRetryType(message
						.getContentType()) ? message.getState() == DataMessage.MESSAGE_STATE_PENDING
						? true : false : false;

				boolean sendingState = textMessage || retryMessage
						|| stickerMessage;

				// Brand buddy and click-to-chat messages always show the fail icon instead.
				if (message.getMessageType() == DataMessage.MESSAGE_TYPE_PROTOCOL_BRAND_BUDDY_CHAT
						|| message.getMessageType() == DataMessage.MESSAGE_TYPE_PROTOCOL_CLICK_TO_CHAT) {
					sendingState = false;
				}

				if (sendingState) {
					iconResource = R.drawable.icon_chat_state_sending;
				}
			}
		}

		switch (message.getContentType()) {
		// SYSTEM and NOTICE content never get an icon, whatever was decided above.
		case DataMessage.CONTENT_TYPE_SYSTEM:
		case DataMessage.CONTENT_TYPE_NOTICE:

			hasIcon = false;
			break;
		}

		if (hasIcon) {
			Drawable drawable = context.getResources().getDrawable(
					iconResource);
			drawable.setBounds(0, 0,
					ViewUtils.dpToPx(context, 14),
					ViewUtils.dpToPx(context, 14));
			PaddedImageSpan padded = new PaddedImageSpan(drawable,
					0);
			padded.setPadding(0,
					ViewUtils.dpToPx(context, 6));

			// A leading "." is prepended and replaced by the 14dp icon span with 6dp padding, so
			// the icon sits before the message text.
			SpannableStringBuilder spanBuilder = new SpannableStringBuilder();
			spanBuilder.append("." + messageView.getText());
			spanBuilder.setSpan(padded, 0, 1,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			messageView.setText(spanBuilder);
		}
	}

	private void bindFavoriteClick(ImageView favoriteIcon, DataRoom room) {
		bindFavoriteIcon(favoriteIcon, room);

		favoriteIcon.setOnClickListener(new FavoriteClickListener(this, room,
				favoriteIcon));
	}

	boolean isSameRoomOrder(List<DataRoom> oldOrder,
			List<DataRoom> newOrder) {
		for (int i = 0; i < oldOrder.size(); i++) {
			if (!oldOrder.get(i).getRoomID()
					.equals(newOrder.get(i).getRoomID())) {
				return false;
			}
		}
		return true;
	}

	void bindFavoriteIcon(ImageView favoriteIcon, DataRoom room) {
		if (room.isFavorite()) {
			favoriteIcon.setImageResource(R.drawable.btn_talk_favorite_s);
		} else {
			favoriteIcon.setImageResource(R.drawable.btn_talk_favorite_n);
		}
	}

	static private class RoomViewHolder {
		private RelativeLayout rootLayout;
		private PositionedImageView thumbnail;
		private TextView titleView;
		private TextView memberCountView;
		private TextView lastMessageView;
		private TextView webChatEndInfoView;
		private TextView notificationView;
		private TextView lastActionTimeView;
		private ImageView alarmIcon;
		private ImageView favoriteIcon;
		private ImageView checkBox;
		private RadioButton radioButton;
		private ImageView selectButton;
		private ImageView addIcon;

		private ViewGroup groupThumbnailContainer;
		private ViewGroup groupBottomContainer;
		private PositionedImageView groupThumbnail0;
		private PositionedImageView groupThumbnail1;
		private PositionedImageView groupThumbnail2;
		private PositionedImageView groupThumbnail3;
		private View groupDividerTop;
		private View groupDividerBottom;

		public RoomViewHolder(View v) {
			this.rootLayout = (RelativeLayout) v.findViewById(R.id.root);
			this.thumbnail = (PositionedImageView) v
					.findViewById(R.id.chatlistpicture);
			this.titleView = (TextView) v.findViewById(R.id.chatusername);
			this.memberCountView = (TextView) v.findViewById(R.id.membercount);
			this.lastMessageView = (TextView) v
					.findViewById(R.id.lastchatmessege);
			this.notificationView = (TextView) v
					.findViewById(R.id.notification);
			this.lastActionTimeView = (TextView) v
					.findViewById(R.id.lastActionTime);
			this.alarmIcon = (ImageView) v.findViewById(R.id.roomAlarm);
			this.favoriteIcon = (ImageView) v.findViewById(R.id.favoriteRoom);
			this.checkBox = (ImageView) v.findViewById(R.id.checkbox);
			this.webChatEndInfoView = (TextView) v
					.findViewById(R.id.webChatEndInfo);
			this.radioButton = (RadioButton) v.findViewById(R.id.rdo_select);
			this.selectButton = (ImageView) v.findViewById(R.id.btn_select);
			this.addIcon = (ImageView) v.findViewById(R.id.img_add);
			this.groupThumbnailContainer = (ViewGroup) v
					.findViewById(R.id.chatlistpicture_group);
			this.groupBottomContainer = (ViewGroup) v
					.findViewById(R.id.chatlistpicture_group_bottom);
			this.groupThumbnail0 = (PositionedImageView) v
					.findViewById(R.id.chatlistpicture0);
			this.groupThumbnail1 = (PositionedImageView) v
					.findViewById(R.id.chatlistpicture1);
			this.groupThumbnail2 = (PositionedImageView) v
					.findViewById(R.id.chatlistpicture2);
			this.groupThumbnail3 = (PositionedImageView) v
					.findViewById(R.id.chatlistpicture3);
			this.groupDividerTop = v
					.findViewById(R.id.chatlistpicture_group_divider);
			this.groupDividerBottom = v.findViewById(R.id.chatlistpicture_group_divider_bottom);
		}

		private void recycle() {
			if (this.thumbnail != null) {
				ViewUtils.recycleView(this.thumbnail);
				this.thumbnail = null;
			}
			if (this.titleView != null) {
				ViewUtils.recycleView(this.titleView);
				this.titleView = null;
			}
			if (this.memberCountView != null) {
				ViewUtils.recycleView(this.memberCountView);
				this.memberCountView = null;
			}
			if (this.lastMessageView != null) {
				ViewUtils.recycleView(this.lastMessageView);
				this.lastMessageView = null;
			}
			if (this.notificationView != null) {
				ViewUtils.recycleView(this.notificationView);
				this.notificationView = null;
			}
			if (this.lastActionTimeView != null) {
				ViewUtils.recycleView(this.lastActionTimeView);
				this.lastActionTimeView = null;
			}
			if (this.alarmIcon != null) {
				ViewUtils.recycleView(this.alarmIcon);
				this.alarmIcon = null;
			}
			if (this.favoriteIcon != null) {
				ViewUtils.recycleView(this.favoriteIcon);
				this.favoriteIcon = null;
			}
			if (this.checkBox != null) {
				ViewUtils.recycleView(this.checkBox);
				this.checkBox = null;
			}
			if (this.webChatEndInfoView != null) {
				ViewUtils.recycleView(this.webChatEndInfoView);
				this.webChatEndInfoView = null;
			}
		}
	}

	/**
	 * Copies the given rooms. They are shown only on the next notifyDataSetChanged in the 9997
	 * type.
	 */
	public void setGroupRooms(LinkedList<DataRoom> groupRooms) {
		this.groupRooms.clear();
		this.groupRooms.addAll(groupRooms);
	}
}
