/*
 * Lists AppInfo entries for sending a club invitation, each row showing the app's icon and name,
 * with a description line only on the copy-link entry. Every holder created in getView is kept so
 * that releaseHolders can release their views and empty the list.
 */
package kr.co.rensafen.social.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import kr.co.rensafen.R;
import kr.co.rensafen.library.PositionedImageView;
import kr.co.rensafen.library.ViewUtils;
import kr.co.rensafen.social.ui.RoomCountProvider;
import kr.co.rensafen.social.ui.data.AppInfo;
import kr.co.rensafen.ui.adapter.BaseListAdapter;

public class InvitationAdapter extends BaseListAdapter {
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<AppInfo> items;
	private List<InvitationViewHolder> holders = new ArrayList<InvitationAdapter.InvitationViewHolder>();

	public InvitationAdapter(Context context, ArrayList<AppInfo> items) {
		super();
		this.context = context;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.items = items;
	}
	
	public void releaseHolders() {
		for (InvitationViewHolder holder : holders) {
			holder.release();
		}
		holders.clear();
	}
	
	@Override
	public int getCount() {
		int size = 0;
		// A null item list counts as empty.
		if (items != null) {
			size = items.size();
		}
		return size;
	}

	@Override
	public Object getItem(int position) {
		return getInvitation(position);
	}
	
	public AppInfo getInvitation(int position){
		AppInfo invite = null;
		if (items != null) {
			// With a non-null list, an out-of-range position throws from ArrayList.get; a null
			// list gives null.
			invite = items.get(position);
		}
		return invite;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		InvitationViewHolder holder;
		// A row is inflated when there is no view or the view lacks a holder tag; otherwise the
		// tagged holder is reused.
		if (convertView == null || convertView.getTag() == null) {
			convertView = inflater.inflate(R.layout.item_send_invitation, null);
			holder = new InvitationViewHolder();
			holder.bindViews(convertView);
			holders.add(holder);
			convertView.setTag(holder);
		} else {
			holder = (InvitationViewHolder)convertView.getTag();
		}
		AppInfo invite = getInvitation(position);
		if (invite != null) {
			holder.appIcon.setImageDrawable(invite.getIcon());
			String name = invite.getAppName();
			holder.nameText.setText(name);
			// The copy-link entry is recognized by comparing its name with the localized string,
			// and only it shows the share description. Other rows hide the line, which matters
			// when a recycled view showed it before.
			if (name.equals(holder.descText.getContext().getString(R.string.club_invitation_copy_link))) {
				holder.descText.setText(R.string.club_str_invite_link_share);
				holder.descText.setVisibility(View.VISIBLE);
			} else {
				holder.descText.setVisibility(View.GONE);
			}
		}
		return convertView;
	}
	
	/**
	 * Implements RoomCountProvider through release and getItemId; getItemId returns 0 for every
	 * holder.
	 */
	protected class InvitationViewHolder implements RoomCountProvider {
		public PositionedImageView appIcon;
		public TextView nameText;
		public TextView descText;
		@Override
		public void release() {
			ViewUtils.releaseView(appIcon);
			ViewUtils.releaseView(nameText);
			ViewUtils.releaseView(descText);
		}
		@Override
		public int getItemId() {
			return 0;
		}
		
		public void bindViews(View base) {
			appIcon = (PositionedImageView) base.findViewById(R.id.img_app);
			nameText = (TextView) base.findViewById(R.id.txt_name);
			descText = (TextView) base.findViewById(R.id.txt_desc);
		}
	}
}
