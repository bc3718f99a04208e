/*
 * Shows club members in an expandable list of up to two groups: participants from
 * SocialDataStore.getFriends and pending users from getPendingUsers. notifyDataSetChanged calls
 * reload first, so each refresh copies both lists again and rebuilds the group titles. When there
 * are no participants, the only group shown is the pending one, and logicalGroup maps shown
 * positions to 0 for participants or 1 for pending. Taps on a row, its cancel text or its add icon
 * go to listeners that call back through UserActionListener or redraw this adapter.
 */
package kr.co.rensafen.social.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.rensafen.R;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.ViewUtils;
import kr.co.rensafen.social.library.SocialImageLoader;
import kr.co.rensafen.social.ui.data.DataSocialPrivilege;
import kr.co.rensafen.social.ui.data.DataSocialUser;
import kr.co.rensafen.social.ui.data.SocialDataStore;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.data.DataContact;
import kr.co.rensafen.ui.widget.RoundedImageView;

public class SocialGroupAdapter extends BaseExpandableListAdapter {

	Context context;
	private ArrayList<DataSocialUser> participants;
	private ArrayList<DataSocialUser> waitingUsers;
	/**
	 * Holds titles in shown order, so it is indexed by the shown group position, not the logical
	 * one.
	 */
	private ArrayList<String> groupTitles = new ArrayList<String>();
	private DataSocialPrivilege privilege;
	/**
	 * Set for each row in getChildView and read at once to hide the add icon; it carries nothing
	 * between rows.
	 */
	private boolean cancelShown = false;
	UserActionListener listener;
	private LayoutInflater inflater;

	public SocialGroupAdapter(Context context, DataSocialPrivilege privilege, UserActionListener listener) {
		this.context = context;
		this.privilege = privilege;
		this.listener = listener;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		participants = new ArrayList<DataSocialUser>();
		waitingUsers = new ArrayList<DataSocialUser>();
	}

	/**
	 * Refills the existing lists instead of replacing them, then rebuilds the titles so they match
	 * the new sizes.
	 */
	public void reload() {
		participants.clear();
		waitingUsers.clear();
		participants.addAll(SocialDataStore.getFriends());
		waitingUsers.addAll(SocialDataStore.getPendingUsers());
		updateGroupTitles();
	}

	/**
	 * Adds a title only for a non-empty list, participants first, which is the order getGroupCount
	 * and logicalGroup assume.
	 */
	private void updateGroupTitles() {
		groupTitles.clear();
		if (participants.size() > 0) {
			groupTitles.add(context.getString(R.string.in_participation));
		}
		if (waitingUsers.size() > 0) {
			groupTitles.add(context.getString(R.string.in_waiting));
		}
	}

	@Override
	public int getGroupCount() {
		boolean participate = participants.size() > 0;
		boolean wait = waitingUsers.size() > 0;
		// Counts the non-empty lists; for example, 3 participants and no pending users give 1.
		return (participate && wait) ? 2 : (participate || wait) ? 1 : 0;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		groupPosition = logicalGroup(groupPosition);
		return groupPosition == 0 ? participants.size() : groupPosition == 1 ? waitingUsers.size() : 0;
	}

	private int logicalGroup(int groupPosition) {
		// With participants present, shown and logical positions match; otherwise the single group
		// is pending, so 0 becomes 1. A result other than 0 or 1 makes callers return 0 children
		// or a null user.
		return participants.size() > 0 ? groupPosition : groupPosition + 1;
	}

	public String getGroupTitle(int groupPosition) {
		return groupTitles.get(groupPosition);
	}

	public DataSocialUser getUser(int groupPosition, int childPosition) {
		groupPosition = logicalGroup(groupPosition);
		return groupPosition == 0 ? participants.get(childPosition) : groupPosition == 1 ? waitingUsers.get(childPosition) : null;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return getUser(groupPosition, childPosition);
	}

	@Override
	public Object getGroup(int groupPosition) {
		return getGroupTitle(groupPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition * 10000;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Example: group 1, child 5 gives 10005; ids stay distinct while a group has fewer than
		// 10000 children.
		return groupPosition * 10000 + childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupViewHolder holder = new GroupViewHolder();
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_contact_invite_folder, null);
			holder = new GroupViewHolder();
			holder.titleText = (TextView) convertView.findViewById(R.id.textFolderTitle);
			holder.detailText = (TextView) convertView.findViewById(R.id.textFolderDetail);
			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}
		((ExpandableListView) parent).expandGroup(groupPosition);
		String title = getGroupTitle(groupPosition);
		holder.titleText.setText(title);
		// The detail text is the group's child count; for example, 4 pending users show 4.
		int count = getChildrenCount(groupPosition);
		holder.detailText.setText(String.valueOf(count));
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

		View view = convertView;
		// From here groupPosition is logical: 0 for participants, 1 for pending.
		groupPosition = logicalGroup(groupPosition);

		// Any exception while binding is printed and the row is still returned, possibly only
		// partly filled.
		try {
			ChildViewHolder holder = null;
			if (view != null) {
				holder = (ChildViewHolder) view.getTag();
			} else {
				view = inflater.inflate(R.layout.social_member_row, null);
				if (view == null)
					return null;
				holder = new ChildViewHolder();
				holder.rowLayout = (View) view.findViewById(R.id.ly_social_member);
				holder.imageView = (RoundedImageView) view.findViewById(R.id.social_member_image);
				holder.nameText = (TextView) view.findViewById(R.id.social_member_name);
				holder.cancelText = (TextView) view.findViewById(R.id.txt_cancel);
				holder.addIcon = (ImageView) view.findViewById(R.id.img_add);
				holder.stateText = (TextView) view.findViewById(R.id.txt_moim_info_member_state);
				view.setTag(holder);
			}

			RoundedImageView imageView = holder.imageView;
			TextView textView = holder.nameText;
			textView.setTypeface(null, Typeface.NORMAL);

			DataSocialUser user = groupPosition == 0 ? participants.get(childPosition) : waitingUsers.get(childPosition);
            // The contact is null when the session has no entry for this usn; the name then falls
            // back and the add icon stays hidden.
            DataContact contact = SessionManager.getConnection().getContact(user.getUsn());
			// The id comes from the logical group, so with no participants, pending rows use ids
			// from 10000 up.
			SocialImageLoader.loadProfileImage(contact, imageView, (int) getChildId(groupPosition, childPosition));
			String name;
			// The name comes from the contact, else from the user's own info when the row is the
			// signed-in user, else from a generic unknown-user string.
			if (contact != null && contact.getName() != null) {
				name = contact.getName();
				textView.setText(name);
			} else if (user.getUsn().equals(DataContainer.getMyInfo().getUsn())) {
				name = DataContainer.getMyInfo().getName();
				textView.setText(name);
			} else {
				textView.setText(SessionManager.getContext().getString(R.string.unknown_user));
			}

			((RelativeLayout) holder.addIcon.getParent()).setPadding(0, 0, 0, 0);
			int level = user.getLevel();
			if (user.getUsn().equals(DataContainer.getMyUsn())) {
			}

			if (level == 10)
				holder.stateText.setVisibility(View.VISIBLE);
			else
				holder.stateText.setVisibility(View.GONE);

			// Cancel appears in the pending group, for a master or for the user who sent the invite;
			// a master has it on the other members' rows too, as their staff settings, and a staff
			// member with the kick right on the rows under the host's, as Remove (all go to
			// onCancelClick). It adds 14dp right padding next to the icon.
			if (groupPosition == 1 && (privilege.isMaster() || user.getInviter().equals(DataContainer.getMyUsn()))
					|| groupPosition == 0 && (privilege.isMaster() || privilege.isKickout() && level < 10)
					&& !user.getUsn().equals(DataContainer.getMyUsn())) {
				holder.cancelText.setText(groupPosition == 1 ? R.string.cancel
						: privilege.isMaster() ? R.string.social_staff_privilege_setting : R.string.club_kick);
				holder.cancelText.setVisibility(View.VISIBLE);
				// A new listener on each bind ties the tap to the user shown now in this reused
				// row.
				holder.cancelText.setOnClickListener(new CancelInviteClickListener(this, user));
				cancelShown = true;
				((RelativeLayout) holder.addIcon.getParent()).setPadding(0, 0, ViewUtils.dpToPx(holder.cancelText.getContext(), 14), 0);
			} else {
				((RelativeLayout) holder.addIcon.getParent()).setPadding(0, 0, 0, 0);
				holder.cancelText.setVisibility(View.GONE);
				cancelShown = false;
			}
			// The add icon shows only when no cancel text shows and the contact exists, is not the
			// signed-in user, and has none of states 64, 512 or 2048.
			if (cancelShown)
				holder.addIcon.setVisibility(View.GONE);
			else {
				if (contact != null && !contact.hasState(64) && !contact.isMyUsn() && !contact.hasState(512) && !contact.hasState(2048))
					holder.addIcon.setVisibility(View.VISIBLE);
				else
					holder.addIcon.setVisibility(View.GONE);
			}
			holder.addIcon.setOnClickListener(new AddContactClickListener(this, contact));
		
			holder.rowLayout.setOnClickListener(new UserClickListener(this, user));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return view;

	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	@Override
	public void notifyDataSetChanged() {
		reload();
		super.notifyDataSetChanged();
	}

	class GroupViewHolder {
		TextView titleText;
		TextView detailText;
	}

	class ChildViewHolder {
		public RoundedImageView imageView;
		public TextView nameText;
		public TextView cancelText;
		public TextView stateText;
		public ImageView addIcon;
		public View rowLayout;
	}

	public static interface UserActionListener {
		public void onUserClick(DataSocialUser user);

		/**
		 * Also receives the staff-setting and kick taps; only the user is passed, not which label
		 * was shown.
		 */
		public void onCancelClick(DataSocialUser user);
	}

}
