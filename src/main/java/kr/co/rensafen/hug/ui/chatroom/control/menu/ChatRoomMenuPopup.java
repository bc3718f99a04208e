/*
 * Full-screen popup that slides a grid of chat-room actions down over the chat screen. rebuildMenu
 * fills three parallel lists (title ids, icon ids, MenuAction objects) from the current room and
 * the activity's mode flags. MenuAdapter turns each index into a grid cell whose click runs the
 * action at that same index. dismiss plays a slide-up, and HideStateListener closes the window
 * when it receives code 2; closeImmediately skips the slide.
 */
package kr.co.rensafen.hug.ui.chatroom.control.menu;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import kr.co.rensafen.Common;
import kr.co.rensafen.R;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.controller.ControllerDispatcher;
import kr.co.rensafen.hug.ui.chatroom.view.ChatRoomHugActivity;
import kr.co.rensafen.library.CommonUtils;
import kr.co.rensafen.library.ListenerFactory;
import kr.co.rensafen.library.PrefManager;
import kr.co.rensafen.library.MessageDialog;
import kr.co.rensafen.library.ViewUtils;
import kr.co.rensafen.social.album.GalleryActivity;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.MessageDispatcher;
import kr.co.rensafen.ui.ProfileActivity;
import kr.co.rensafen.ui.data.DataContact;
import kr.co.rensafen.ui.data.DataRoom;
import kr.co.rensafen.ui.filebox.TictocBoxActivity;
import kr.co.rensafen.ui.group.ContactPickerActivity;
import kr.co.rensafen.ui.setting.ProfileEditForBrandBuddyActivity;

public class ChatRoomMenuPopup extends PopupWindow implements View.OnClickListener {

	private ChatRoomHugActivity activity;
	private Context context;
	private LayoutInflater inflater;

	private View aboveView;
	private View belowView;
	private GridView gridView;
	private MenuAdapter adapter;

	/**
	 * These three lists are parallel, so index i in each one describes the same cell. Every
	 * rebuild must add to all three together.
	 */
	private List<Integer> titles;
	private List<Integer> icons;
	private List<MenuAction> actions;
	private DataRoom room;
	private Animation showAnimation, hideAnimation;

	/**
	 * Written by ShowStateListener and HideStateListener, which is why it is package-private.
	 */
	boolean animating = false;

	public ChatRoomMenuPopup(ChatRoomHugActivity activity) {
		super(activity);
		this.activity = activity;
		setupWindow();
	}
	
	/**
	 * The window fills its parent, so belowView covers the rest of the screen, and a tap there
	 * reaches the click handler set in bindListeners.
	 */
	private void setupWindow() {
		super.setBackgroundDrawable(null);
		super.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		super.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
		super.setAnimationStyle(R.anim.slide_down);
		super.setInputMethodMode(INPUT_METHOD_NEEDED);
	    context = activity;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		titles = new ArrayList<Integer>();
		icons = new ArrayList<Integer>();
		adapter = new MenuAdapter();
		actions = new ArrayList<MenuAction>();
		
		inflateViews();
		bindListeners();
		createAnimations();
	}
	
	private void inflateViews() {
		View mainView = inflater.inflate(R.layout.chatroom_menu_popup, null);
		aboveView = mainView.findViewById(R.id.chatroom_menu_above);
		belowView = mainView.findViewById(R.id.chatroom_menu_below);
		gridView = (GridView) mainView.findViewById(R.id.chatroom_menu_gridview);
		setContentView(mainView);
	}
	
	private void bindListeners() {
		gridView.setAdapter(adapter);
		belowView.setOnClickListener(this);
	}
	
	/*
	 * 태블릿 사이즈 대응용
	 */
	public void updateColumns() {
		// Recomputed on every call so the grid follows the current device. It uses 6 columns when
		// CommonUtils.isLandscape() is true, else 3, matching the 6 or 3 cells getCount can report.
		int columns = 3;
		if (CommonUtils.isLandscape()) {
			columns = 6;
		} else {
			columns = 3;
		}
		gridView.setNumColumns(columns);		
	}

	private void createAnimations() {
		// The show slide moves aboveView from one full height above into place (Y goes from -1 to
		// 0 of its own size). Hide does the reverse, and each takes 150 ms.
		showAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, -1f,
				Animation.RELATIVE_TO_SELF, 0f);

		hideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, -1f);

		showAnimation.setDuration(150);
		hideAnimation.setDuration(150);

		// Both listeners flip the shared animating flag; only the hide listener also closes the
		// window.
		showAnimation.setAnimationListener(ListenerFactory.createAnimationListener(new ShowStateListener(this)));
		hideAnimation.setAnimationListener(ListenerFactory.createAnimationListener(new HideStateListener(this)));
	}

	/**
	 * Rebuilds every list from scratch for DataContainer.currentRoomID. With no current room the
	 * lists stay empty and the adapter is not notified.
	 */
	public void rebuildMenu() {
		titles.clear();
		icons.clear();
		actions.clear();
		// Old holders are freed first, because getView creates a new holder for each cell it
		// draws.
		adapter.releaseHolders();

		if (DataContainer.currentRoomID != null) {
			room = DataContainer.findRoom(DataContainer.currentRoomID);
			boolean isMyTictocBox = DataContainer.currentRoomID.equals(DataContainer.getMyUsn());
			boolean isAnybodyMode = activity.isAnybodyMode();
			boolean isBrandRoom = activity.isBrandRoom();
			boolean isTempRoom = activity.isTempRoom();
			boolean isMoimRoom = activity.isMoimRoom();
			
			// The user's own box (room id equals own usn) outside anybody mode gets only the box
			// entry here. Every other case goes through the invite, alarm and gallery rules.
			if (isMyTictocBox && !isAnybodyMode) {
				titles.add(R.string.tictocbox);
				icons.add(R.drawable.icon_filebox_chat);
				actions.add(new TictocBoxAction());
			} else {
				boolean hasServiceContact = hasServiceContact();
				// Invite is left out for service-contact chats, anybody mode, and brand or temp
				// rooms.
				if ((room == null || !isMyTictocBox) && !hasServiceContact && !isAnybodyMode && !isBrandRoom && !isTempRoom) {
					titles.add(R.string.chatroom_menuitem_invite);
					icons.add(R.drawable.icon_addfreinds_chat);
					actions.add(new InviteAction());
				}
				if (!isBrandRoom) {
					if (room != null && !isMyTictocBox) {
						// Label and icon follow the current alarm state, which is why
						// AlarmToggleAction rebuilds after toggling.
						titles.add(room.isAlarmAllowed() ? R.string.context_item_turn_off_alarm : R.string.context_item_turn_on_alarm);
						icons.add(room.isAlarmAllowed() ? R.drawable.icon_alarmon_chat : R.drawable.icon_alarmoff_chat);
						actions.add(new AlarmToggleAction());
					} else if (room == null) {
						titles.add(R.string.context_item_turn_off_alarm);
						icons.add(R.drawable.icon_alarmon_chat);
						actions.add(new AlarmToggleAction());
					}
				}
				if ((room == null || !isMyTictocBox) && !isAnybodyMode && !isBrandRoom && !isTempRoom) {
					titles.add(R.string.chatroom_menuitem_gallery);
					icons.add(R.drawable.icon_album_chat);
					actions.add(new GalleryAction());
				}
			}

			// The viewfinder item needs SessionManager.sdkVersion of 11 or more.
			boolean isViewFinderAvailable = SessionManager.sdkVersion >= 11;
			if (isViewFinderAvailable && !isAnybodyMode && !isBrandRoom && !isTempRoom) {
				titles.add(activity.isCameraPreviewOn() ? R.string.context_item_turn_viewfinder : R.string.context_item_turn_viewfinder);
				icons.add(activity.isCameraPreviewOn() ? R.drawable.icon_viewfinderoff_chat : R.drawable.icon_viewfinderon_chat);
				actions.add(new ViewfinderAction());
			}
			
			if (!isAnybodyMode && !isBrandRoom && !isTempRoom) {
				titles.add(R.string.setting);
				icons.add(R.drawable.icon_setting_chat);
				actions.add(new SettingAction());
			}
			
			// In a brand room the invite, alarm, gallery, viewfinder and settings conditions all
			// fail, so these two entries appear instead.
			if (isBrandRoom) {
				titles.add(R.string.brandbuddy_contact_info);
				icons.add(R.drawable.icon_profile_info_brand_buddy);
				actions.add(new BrandBuddyInfoAction());
				
				titles.add(R.string.blocking);
				icons.add(R.drawable.icon_block_chat);
				actions.add(new BlockAction());
			}
			// Exit comes last, except in moim rooms. For example, a plain one-to-one room with SDK
			// 11 or more gets invite, alarm, gallery, viewfinder, setting and exit, which fills
			// all six cells.
			if (!isMoimRoom) {
				titles.add(R.string.exit_room);
				icons.add(R.drawable.icon_exit_chat);
				actions.add(new ExitAction());
			}
			
			// getCount is re-evaluated on this redraw, so in portrait a drop to 3 or fewer items
			// shrinks the grid back to 3 cells.
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * True only when the room is absent or private, the member list has exactly one entry, and
	 * that member's service type is not NO_SERVICE. It reads the room field that rebuildMenu has
	 * just set.
	 */
	private boolean hasServiceContact() {
		if (room == null || room.isPrivateRoom()) {
			if (DataContainer.getSizeMemberList() == 1) {
				DataContact contact = DataContainer.getMemberList().get(0);
				if (contact != null && contact.isServiceContact() != Common.ServiceType.NO_SERVICE) {
					return true;
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Starts the hide slide and leaves the real close to HideStateListener. A call made while
	 * animating is set and the window is showing is ignored, so repeated taps cannot restart the
	 * slide.
	 */
	@Override
	public void dismiss() {
		if (animating && isShowing()) {
			return;
		}
		aboveView.startAnimation(hideAnimation);
	}

	/**
	 * Closes at once with no slide. It clears any animation on aboveView, calls PopupWindow's
	 * dismiss directly, and resets animating even when the popup was not showing.
	 */
	public void closeImmediately() {
		if (isShowing()) {
			if (aboveView != null) {
				aboveView.clearAnimation();
			}
			super.dismiss();;
		}
		animating = false;
	}

	void superDismiss() {
		super.dismiss();
	}

	/**
	 * Only belowView uses this listener, so a tap outside the grid closes the menu with the slide.
	 */
	@Override
	public void onClick(View v) {
		dismiss();
	}

	/**
	 * Teardown. After it runs, gridView, the animations and the adapter's holder list are null, so
	 * the popup must not be rebuilt, shown or dismissed again.
	 */
	public void release() {
		if (gridView != null) {
			ViewUtils.releaseView(gridView);
			gridView = null;
		}
		if (belowView != null) {
			ViewUtils.releaseView(belowView);
			belowView = null;
		}
		if (aboveView != null) {
			ViewUtils.releaseView(aboveView);
			aboveView = null;
		}
		if (aboveView != null) {
			ViewUtils.releaseView(gridView);
			gridView = null;
		}
		adapter.destroy();
		actions.clear();
		titles.clear();
		icons.clear();
		showAnimation = null;
		hideAnimation = null;
	}
	
	/**
	 * Flips the room's alarm flag, submits the room, pushes the change to MessageDispatcher, and
	 * rebuilds the menu so the item matches. The menu stays open.
	 */
	private class AlarmToggleAction extends MenuAction {
		@Override
		public void perform(Object data) {
			if (rejectIfUnavailable()) {
				return;
			}
			if (room == null) {
				Toast.makeText(activity, activity.getString(R.string.chatroom_not_exist), Toast.LENGTH_SHORT).show();
				return;
			}
			
			if (room.isAlarmAllowed()) {
				room.setAlarm(false);
			} else {
				room.setAlarm(true);
			}
			
			ControllerDispatcher.submitRoom(room);
			MessageDispatcher.updateRoom(room, false);
			rebuildMenu();
		}
	}

	/**
	 * Package-private so the dialog listeners can hold it. It takes the first member in
	 * DataContainer. A contact with state 512 gets the already_blocked_friend toast and no dialog;
	 * otherwise the dialog names the contact, and only BlockConfirmListener blocks.
	 */
	class BlockAction extends MenuAction {
		@Override
		public void perform(Object data) {
			final DataContact contact = DataContainer.getMemberList().get(0);
			if (contact == null) {
				return;
			}
			final String profileName = contact.getProfileName();
			if (contact.hasState(512)) {
				Toast.makeText(activity, activity.getString(R.string.already_blocked_friend), Toast.LENGTH_SHORT).show();
				return;
			}
			MessageDialog dialog = new MessageDialog(context);
			String title = context.getString(R.string.brandbuddy_block_friend, profileName);
			title += "\n\n" + context.getString(R.string.brandbuddy_popup_block);
			dialog.setMessage(title);
			dialog.setPositiveButton(context.getString(R.string.ok), new BlockConfirmListener(this, contact, dialog));
			dialog.setNegativeButton(context.getString(R.string.cancel), new BlockCancelListener(this, dialog));
			dialog.show();
		}
	}

	private class ExitAction extends MenuAction {
		@Override
		public void perform(Object data) {
			activity.showDialog(2005);
		}
	}

	/**
	 * Collects the usns in the chat and passes them as usnList to ContactPickerActivity, started
	 * for result 199.
	 */
	private class InviteAction extends MenuAction {
		@Override
		public void perform(Object data) {
			if (rejectIfUnavailable()) {
				return;
			}
			
			ArrayList<String> usnList = new ArrayList<String>();
			// Looks the room up again at click time; this local hides the room field.
			DataRoom room = DataContainer.findRoom(DataContainer.currentRoomID);
			
			if (room == null) {
				List<DataContact> memberList = DataContainer.getMemberList();
				// With no room and an empty member list, the room id itself becomes the only usn.
				// Null members and blank usns are skipped.
				if (memberList != null && memberList.size() == 0) {
					usnList.add(DataContainer.currentRoomID);
				} else if (memberList != null) {
					for (DataContact member : memberList) {
						if (member != null && org.apache.commons.lang3.StringUtils.isNotBlank(member.getUsn())) {
							usnList.add(member.getUsn());
						}
					}
				}
			} else {
				usnList.addAll(room.getMemberUsns());
			}
			
			// A room id containing "_99" is a club chat: it gets the club invite title and a
			// moin_id from DataRoom.getClubId.
			boolean clubChatRoom = (DataContainer.currentRoomID != null && DataContainer.currentRoomID.contains("_99")) ? true : false;
			
			Intent intent = new Intent(context, ContactPickerActivity.class);
			intent.putExtra("type", 1);
			if (!clubChatRoom) {
				intent.putExtra("title", context.getString(R.string.chatroom_menuitem_invite));
			} else {
				intent.putExtra("title", context.getString(R.string.chatroom_menuitem_club_invite));
			}
			intent.putExtra("role", 103);
			intent.putExtra("usnList", usnList);
			if (clubChatRoom) {
				int moinId = DataRoom.getClubId(DataContainer.currentRoomID);
				intent.putExtra("moin_id", moinId);
			}
			activity.startActivityForResult(intent, 199);
			dismiss();
		}
	}
	
	/**
	 * Opens the partner's profile (throughTo 11) only in a one-to-one room that is not the user's
	 * own, with a first member that has states 64 and 1. Otherwise it opens the room album, titled
	 * as the group album, the own album or the room title. Any exception shows the image_not_exist
	 * toast, and the menu closes either way.
	 */
	private class GalleryAction extends MenuAction {
		@Override
		public void perform(Object data) {
			try {
				boolean showProfile = false;
				if (room.getMember(0) == null || DataContainer.currentRoomID.equals(DataContainer.getMyUsn()) || room.isGroupRoom()) {
					showProfile = false;
				} else {
					if (!room.isGroupRoom()) {
						DataContact dest = room.getMember(0);
						showProfile = dest.hasState(64) && dest.hasState(1);
					}
				}
				if (showProfile) {
					Intent intent = new Intent(activity, ProfileActivity.class);
					intent.putExtra("contactId", DataContainer.currentRoomID);
					intent.putExtra("throughTo", 11);
					activity.startActivity(intent);
				} else {
					Intent intent = new Intent(activity, GalleryActivity.class);
					intent.putExtra("albumType", 0);
					intent.putExtra("title", DataContainer.findRoom(DataContainer.currentRoomID).isGroupRoom() ? activity.getString(R.string.group_chat_album) : (DataContainer.currentRoomID.equals(DataContainer.getMyUsn()) ? activity.getString(R.string.send_to_me_chat_album) : DataContainer.findRoom(DataContainer.currentRoomID).getTitle()));
					intent.putExtra("roomId", DataContainer.currentRoomID);
					intent.putExtra("selectedMessageId", -1);
					activity.startActivity(intent);
				}				
			} catch (Exception e) {
				MessageDispatcher.showToast(R.string.image_not_exist, 0);
			}
			dismiss();
		}
	}
	
	private class TictocBoxAction extends MenuAction {
		@Override
		public void perform(Object data) {
			Intent intent = new Intent(activity, TictocBoxActivity.class);
			intent.putExtra("mode", 1001);			
			activity.startActivityForResult(intent, 209); 
			dismiss();
			
		}
	}

	
	private class SettingAction extends MenuAction {
		@Override
		public void perform(Object data) {
			if (room == null) {
				Toast.makeText(activity, activity.getString(R.string.chatroom_not_exist), Toast.LENGTH_SHORT).show();
				return;
			}
			Intent intent = new Intent(activity, ChatRoomSettingActivity.class);
			activity.startActivityForResult(intent, 999);
			dismiss();
		}
	}

	/**
	 * On first use it shows guide dialog 2015 and stores viewfinder.guide instead of toggling.
	 * Later taps toggle the camera preview and rebuild the menu so the icon follows.
	 */
	private class ViewfinderAction extends MenuAction {
		@Override
		public void perform(Object data) {
			if (rejectIfUnavailable()) {
				return;
			}
			boolean guideShow = !PrefManager.getInstance().getBoolean2(context, "viewfinder.guide", false);
			if (guideShow) {
				activity.showDialog(2015);
				PrefManager.getInstance().putBoolean(context, "viewfinder.guide", true);
			} else {
				activity.toggleCameraPreviewMode();
				rebuildMenu();
			}
		}
	}

	/**
	 * Shows the blocked toast when the first member has state 512, and a retry toast when offline.
	 * Otherwise it opens the brand profile screen for the room, clears the send-in-progress flag
	 * and closes the menu.
	 */
	private class BrandBuddyInfoAction extends MenuAction {
		@Override
		public void perform(Object data) {
			final DataContact contact = DataContainer.getMemberList().get(0);
			if (contact != null && contact.hasState(512)) {
				Toast.makeText(activity, activity.getString(R.string.send_message_failed_reason_blocked), Toast.LENGTH_SHORT).show();
				return;
			}
			if (!SessionManager.isAvailableToNetwork()) {
				Toast.makeText(activity, activity.getString(R.string.connect_failed_please_retry), Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent(activity, ProfileEditForBrandBuddyActivity.class);
				intent.putExtra("roomUsn", activity.getRoomId());
				activity.startActivity(intent);
				activity.setSendInProgress(false);
				dismiss();
			}
		}
	}

	
	/**
	 * Grid adapter over the popup's parallel lists. It inflates a fresh cell on every getView,
	 * ignoring convertView, and keeps each holder in items so releaseHolders can free its title
	 * view.
	 */
	private class MenuAdapter extends BaseAdapter implements View.OnClickListener {
		
		private List<MenuItemHolder> items;
		private LayoutInflater inflater;

		public MenuAdapter() {
			items = new ArrayList<MenuItemHolder>();
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public void releaseHolders() {
			for (MenuItemHolder holder : items) {
				holder.clearTitle();
			}
			items.clear();
		}

		public void destroy() {
			this.releaseHolders();
			items = null;
		}
		
		@Override
		public int getCount() {
			// The grid always shows full rows: 6 cells when there are more than 3 items or
			// CommonUtils.isPortrait() is false, else 3. For example, 4 items give 6 cells, two of them
			// blank.
			return (titles.size() > 3 || !CommonUtils.isPortrait()) ? 6 : 3;
		}

		@Override
		public Object getItem(int position) {
			// Positions past the real items give null here and -1 from getIconRes and getItemId;
			// getView draws these as blank cells.
			return titles.size() > position ? context.getString(titles.get(position)) : null;
		}

		public int getIconRes(int position) {
			return icons.size() > position ? icons.get(position) : -1;
		}
		
		@Override
		public long getItemId(int position) {
			return titles.size() > position ? (long) titles.get(position) : -1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MenuItemHolder holder = new MenuItemHolder();
			convertView = inflater.inflate(R.layout.chatroom_menu_item, parent, false);
			
			holder.titleView = (TextView) convertView.findViewById(R.id.chatMenuText);
			holder.position = position;
			convertView.setTag(holder);
			
			// Filler cells get blank text, no icon, the chat_menu_item_n background and no click
			// listener, so tapping one does nothing.
			if (position >= titles.size()) {
				resetItemView(convertView);
			} else {
				convertView.setOnClickListener(this);
				
				holder.titleView.setText((String) getItem(position));
				holder.titleView.setCompoundDrawablesWithIntrinsicBounds(0, getIconRes(position), 0, 0);
			}
			items.add(holder);
			return convertView;
		}

		private void resetItemView(View convertView) {
			MenuItemHolder holder = (MenuItemHolder) convertView.getTag();
			holder.titleView.setText("");
			holder.titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			convertView.setBackgroundResource(R.color.chat_menu_item_n);
		}

		@Override
		public void onClick(View v) {
			// The position can index actions directly only because getView attaches this listener
			// just for positions below titles.size().
			MenuItemHolder holder = (MenuItemHolder) v.getTag();
			actions.get(holder.position).perform(v);
		}
	}

	/**
	 * Base for one menu entry. When rejectIfUnavailable returns true it has already shown a toast,
	 * and perform must stop.
	 */
	private abstract class MenuAction {
		protected boolean rejectIfUnavailable() {
			// Group, anybody-mode and temp rooms, and rooms of non-zero type, skip the check and
			// are allowed.
			if ((room != null && room.isGroupRoom()) || activity.isAnybodyMode() || activity.isTempRoom() || (room != null && room.getType() != 0)) {
				return false;
			}
			
			// Otherwise the room id is looked up as a contact usn. An unknown contact, or one
			// without state 1, gets the uninstalled toast; a contact with states 1 and 512 gets
			// the blocked toast.
			DataContact dc = SessionManager.getConnection().findContactByUsn(DataContainer.currentRoomID);
			
			if (dc == null) {
				Toast.makeText(activity, activity.getString(R.string.send_message_failed_reason_uninstalled), Toast.LENGTH_SHORT).show();
				return true;
			}			
			else if (dc.hasState(1) && dc.hasState(512)) {
				Toast.makeText(activity, activity.getString(R.string.send_message_failed_reason_blocked), Toast.LENGTH_SHORT).show();
				return true;
			}
			
			
			else if (!dc.hasState(1)) {
				Toast.makeText(activity, activity.getString(R.string.send_message_failed_reason_uninstalled), Toast.LENGTH_SHORT).show();
				return true;
			}

			return false;
		}

		public abstract void perform(Object data);
	}
	
	private class MenuItemHolder {
		private TextView titleView;
		private int position;
		
		public void clearTitle() {
			if (titleView != null) {
				ViewUtils.releaseView(titleView);
				titleView = null;
			}
		}
	}

}
