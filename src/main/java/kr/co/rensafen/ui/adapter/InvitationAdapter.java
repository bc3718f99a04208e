/*
 * Lists invitation channels, where each item is a string resource id. Each row shows the text of
 * that resource, and an icon chosen by matching the id against five known channel strings.
 */
package kr.co.rensafen.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.rensafen.R;

public class InvitationAdapter extends BaseAdapter {
	
	/**
	 * String resource ids, each one naming an invitation channel in the list; it must not be null,
	 * because getCount reads its size.
	 */
	private ArrayList<Integer> targetIds; 
	private LayoutInflater inflater;
	public InvitationAdapter(LayoutInflater inflater, ArrayList<Integer> targetIds) {
		this.inflater = inflater;
		this.targetIds = targetIds;
	}
	
	@Override
	public int getCount() {
		return this.targetIds.size();
	}
	
	@Override
	public Object getItem(int position) {
		return this.getTargetId(position);
	}
	
	@Override
	public long getItemId(int position) {
		// Every row gets the same id of 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			// Rows are inflated with no parent only when there is no view to recycle.
			v = this.inflater.inflate(R.layout.item_send_invitation, null);
		} 
		
		int targetId = this.getTargetId(position);
		// The item id is used directly as a string resource, so every entry must be a valid one.
		String name = inflater.getContext().getString(targetId);
		(((TextView) v.findViewById(R.id.txt_name))).setText(name);

		// Ids other than the five cases leave the img_app image unchanged, so it shows whatever
		// the layout or the recycled row last had.
		switch (targetId) {
		case R.string.email:
			(((ImageView) v.findViewById(R.id.img_app)))
					.setImageResource(R.drawable.icon_invitation_email);
			break;
		case R.string.message_for_invite:
			(((ImageView) v.findViewById(R.id.img_app)))
					.setImageResource(R.drawable.icon_invitation_sms);
			break;
		case R.string.facebook:
			(((ImageView) v.findViewById(R.id.img_app))).setImageResource(R.drawable.icon_invitation_facebook);
			break;
		case R.string.whatsapp:
			(((ImageView) v.findViewById(R.id.img_app)))
					.setImageResource(R.drawable.icon_invitation_whatsapp);
			break;
		case R.string.invite_by_other_apps:
			(((ImageView) v.findViewById(R.id.img_app)))
					.setImageResource(R.drawable.icon_sharing);
			break;
		}
		
		return v;
	}
	
	public Integer getTargetId(int index) {
		return this.targetIds.get(index);
	}
	
}
