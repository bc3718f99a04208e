/*
 * Lists club members in one of several modes fixed at construction. Mode 0 shows a list of usns
 * with an add icon. The other modes show DataSocialUser rows: mode 1 with a kick label, mode 3
 * with an add icon for likers, and any other mode with a select icon, or the state label for level
 * 10. Each row's MemberViewHolder keeps the row's position so that the shared cancel and image
 * listeners can report it to the ItemViewBinder. removeMembers edits the user list in place.
 */
package kr.co.rensafen.social.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Hashtable;

import kr.co.rensafen.R;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.ItemViewBinder;
import kr.co.rensafen.library.ViewUtils;
import kr.co.rensafen.social.library.SocialImageLoader;
import kr.co.rensafen.social.library.SocialJsonParser;
import kr.co.rensafen.social.ui.RoomCountProvider;
import kr.co.rensafen.social.ui.data.DataSocialUser;
import kr.co.rensafen.ui.data.DataContact;
import kr.co.rensafen.ui.widget.RoundedImageView;

public class SocialMemberAdapter extends BaseAdapter {

	/**
	 * Read when mode is not 0; the usns-only constructor leaves it null, so that adapter must stay
	 * in mode 0.
	 */
	private ArrayList<DataSocialUser> users;
	/**
	 * Read in mode 0; the users constructor starts it empty, so its rows appear only after
	 * setUsns.
	 */
	private ArrayList<String> usns;
	private ItemViewBinder listener;
	Context context;
	private int mode;

	public SocialMemberAdapter(Context context, int mode, ArrayList<DataSocialUser> users, ItemViewBinder listner) {
		this.context = context;
		this.mode = mode;
		this.users = users;
		this.usns = new ArrayList<String>();
		this.listener = listner;
	}

	public SocialMemberAdapter(Context context, ArrayList<String> usns, ItemViewBinder listner) {
		this.context = context;
		this.mode = 0;
		this.usns = usns;
		this.listener = listner;
	}

	@Override
	public int getCount() {
		return mode == 0 ? usns.size() : users.size();
	}

	@Override
	public Object getItem(int position) {
		return mode == 0 ? usns.get(position) : users.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		MemberViewHolder holder = null;
		if (convertView == null) {
			LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = vi.inflate(R.layout.social_member_row, null);
			holder = new MemberViewHolder(mode);
			holder.bindViews(convertView);
			holder.bindListeners(listener);

			convertView.setTag(holder);
		} else {
			holder = (MemberViewHolder) convertView.getTag();
		}

		
		// The row's listeners are attached once, when it is inflated, and read this position at
		// tap time, so it must be updated on every reuse.
		holder.setPosition(position);

		// set usn and get contact
		DataContact contact = null;
		if (mode == 0) {
			String usn = (String) getItem(position);
		    contact = SessionManager.getConnection().getContact(usn);
			holder.stateText.setVisibility(View.GONE);
			// The add icon shows only for a known contact that is not the signed-in user and has
			// none of states 64, 512 or 2048.
			if (contact != null && !contact.hasState(64) && !contact.isMyUsn() && !contact.hasState(512) && !contact.hasState(2048))
                holder.addIcon.setVisibility(View.VISIBLE);
            else
            	holder.addIcon.setVisibility(View.GONE);
			holder.addIcon.setOnClickListener(new AddMemberClickListener(this, contact));
			holder.image.setClickable(false);
			((RelativeLayout) holder.addIcon.getParent()).setPadding(0, 0, 0, 0);
		} else {
			DataSocialUser user = (DataSocialUser) getItem(position);
            contact = SessionManager.getConnection().getContact(user.getUsn());

			holder.confLayout.setVisibility(View.VISIBLE);
			if (mode == 1) {
				holder.cancelText.setVisibility(View.VISIBLE);
				holder.selectIcon.setVisibility(View.GONE);
				holder.stateText.setVisibility(View.GONE);
				((TextView) holder.cancelText.findViewById(R.id.txt_cancel)).setText(holder.cancelText.getContext().getString(R.string.club_kick));
			} else if (mode == 3) {
				holder.cancelText.setVisibility(View.GONE);
				holder.selectIcon.setVisibility(View.GONE);
				holder.stateText.setVisibility(View.GONE);
				((RelativeLayout) holder.addIcon.getParent()).setPadding(0, 0, 0, 0);
				// Same test as mode 0, but the tap goes to LikeClickListener, and the listener is
				// set only when the icon shows.
				if (contact != null && !contact.hasState(64) && !contact.isMyUsn() && !contact.hasState(512) && !contact.hasState(2048)) {
					holder.addIcon.setVisibility(View.VISIBLE);
					holder.addIcon.setOnClickListener(new LikeClickListener(this, contact));
				} else
					holder.addIcon.setVisibility(View.GONE);
				holder.image.setClickable(false);
			} else {
				// Any mode other than 0, 1 and 3 lands here: level 10 users show the state label
				// instead of the select icon.
				if (user.getLevel() == 10) {
					holder.stateText.setVisibility(View.VISIBLE);
					holder.selectIcon.setVisibility(View.GONE);
				} else {
					holder.stateText.setVisibility(View.GONE);
					holder.selectIcon.setVisibility(View.VISIBLE);
				}
				((RelativeLayout) holder.addIcon.getParent()).setPadding(0, 0, 0, 0);
				holder.cancelText.setVisibility(View.GONE);
			}

		}

		// A missing contact shows the unknown-user string; the image loader receives the contact
		// as is, with the row position as its id.
		holder.nameText.setText(contact == null ? context.getString(R.string.unknown_user) : contact.getName());
		SocialImageLoader.loadProfileImage(contact, holder.image, position);
		
		return convertView;
	}

	/**
	 * Replaces the list reference, not its contents; nothing redraws until notifyDataSetChanged is
	 * called.
	 */
	public void setUsns(ArrayList<String> usns) {
		this.usns = usns;
	}

	/**
	 * Per-row view cache. getItemId always returns 0.
	 */
	class MemberViewHolder implements RoomCountProvider {
		/**
		 * Package-visible so that ImageClickListener can pass this view to the binder.
		 */
		RoundedImageView image;
		private TextView nameText;
		private TextView stateText;
		TextView cancelText;
		private ImageView selectIcon;
		private RelativeLayout confLayout;
		private ImageView addIcon;
		private int mode;

		/**
		 * Read by the click listeners at tap time and updated by setPosition on each bind.
		 */
		int position;

		public MemberViewHolder(int mode) {
			this.mode = mode;
		}

		@Override
		public void release() {
			// Frees the image through ViewUtils when the row is released.
			ViewUtils.releaseView(image);
		}
		
		public void bindViews(View view) {
			image = (RoundedImageView) view.findViewById(R.id.social_member_image);
			nameText = (TextView) view.findViewById(R.id.social_member_name);
			stateText = (TextView) view.findViewById(R.id.txt_moim_info_member_state);
			cancelText = (TextView) view.findViewById(R.id.txt_cancel);
			selectIcon = (ImageView) view.findViewById(R.id.btn_select);
			confLayout = (RelativeLayout) view.findViewById(R.id.ly_conf);
			addIcon = (ImageView) view.findViewById(R.id.img_add);
		}

		public void setPosition(int position) {
			this.position = position;
		}

		public void bindListeners(ItemViewBinder listener) {
			// Views missing from the layout stay null and get no listener.
			if (cancelText != null)
				cancelText.setOnClickListener(new CancelClickListener(this, listener));
			if (image != null)
				image.setOnClickListener(new ImageClickListener(this, listener));
		}

		@Override
		public int getItemId() {
			return 0;
		}

	}


	/**
	 * Handles only keys with retCode 0, and a null map does nothing. Each such key removes its
	 * user's first row.
	 */
	public void removeMembers(
			Hashtable<String, SocialJsonParser.DeleteResult> deleteResult) {
		// Only the users list is edited and nothing is redrawn; a caller must call
		// notifyDataSetChanged to see the change, and in mode 0 no shown row changes.
		if (deleteResult != null) {
			for (String key : deleteResult.keySet()) {
				// get never returns null here, because Hashtable holds no null values and the key
				// comes from keySet.
				if (deleteResult.get(key).retCode == 0) {
					// Breaking right after the removal stops the scan before it reads a shifted
					// index.
					for (int i = 0; i < users.size(); i++) {
						if (users.get(i).getUsn().equals(key)) {
							users.remove(i);
							break;
						}
					}
				}
			}
		}
	}
	
}
