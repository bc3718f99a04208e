/*
 * Lists contacts for an SMS invite, with a checkbox per row ticked when the contact is in the
 * selected list. The adapter keeps the caller's lists rather than copies and only reads
 * selectedContacts. getCount, getItem and getView catch any exception, print it and fall back to
 * zero, null or the row as far as it was bound. release clears both lists and frees every recorded
 * holder's views.
 */
package kr.co.rensafen.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.List;

import kr.co.rensafen.R;
import kr.co.rensafen.library.ViewUtils;
import kr.co.rensafen.ui.data.DataContact;

public class SmsInviteAdapter extends BaseAdapter {

	LayoutInflater inflater;
	List<DataContact> contacts;
	List<DataContact> selectedContacts;

	int layoutId = R.layout.sms_invite_listrow;

	public SmsInviteAdapter(
			LayoutInflater _inflater, List<DataContact> _contacts
			, List<DataContact> _selected) {
		inflater = _inflater;
		contacts =  _contacts;
		selectedContacts = _selected;
	}
	
	
	
	List<SmsRowHolder> holders = new LinkedList<SmsRowHolder>();
	
	/**
	 * Clears the caller's lists themselves before dropping them; call it at most once, since
	 * contacts is null afterwards.
	 */
	public void release() {
		inflater = null;
		contacts.clear(); contacts = null;
		selectedContacts.clear(); selectedContacts = null;
		
		for (SmsRowHolder holder : holders) {
			holder.release();
		}
		holders = null;
	}
	
	@Override
	public int getCount() {
		int count = 0;

		// Any failure, such as a null list after release, yields a count of 0.
		try {
			count = contacts.size();
		} catch (Exception err) {
			err.printStackTrace();
		}
		return count;
	}

	@Override
	public Object getItem(int index) {
		Object item = null;

		// An index out of range or a released list gives null instead of an exception.
		try {
			item = contacts.get(index);
		} catch (Exception err) {
			err.printStackTrace();
		}
		return item;
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	/**
	 * Membership uses DataContact's equals.
	 */
	private boolean isSelected(DataContact dc) {
		if(selectedContacts.contains(dc))
			return true;
		else
			return false;
	}
	
 
	@Override
	public View getView(int index, View convertView, ViewGroup parent) {

		View rowView = convertView;
		try {
			SmsRowHolder holder;
			// Recycled rows reuse the holder from their tag; new rows are inflated against parent
			// without attaching, and their holder is recorded for release.
			if (rowView != null) {
				
				holder = (SmsRowHolder)rowView.getTag();
			} else {
				rowView = inflater.inflate(layoutId, parent, false);
				holder = new SmsRowHolder();
				holder.initialView = (TextView) rowView.findViewById(R.id.inviteinitialsection);
				holder.nameView = (TextView) rowView.findViewById(R.id.inviteusername);
				holder.checkBox = (CheckBox) rowView.findViewById(R.id.invitecheckbox);
				holder.phoneView = (TextView) rowView.findViewById(R.id.invitephonenumber);

				rowView.setTag(holder);
				holders.add(holder);
				
			}

			DataContact contact = contacts.get(index);
			String NickName;
			// The initial-letter section is hidden on every row.
			holder.initialView.setVisibility(View.GONE);										
			
			NickName = contact.getName();
			holder.nameView.setText(NickName);
			holder.checkBox.setChecked(isSelected(contact));
			// Shows the phone number when it has non-whitespace text; a null or spaces-only number
			// falls back to the email.
			if(contact.getDisplayPhoneNumber()!=null&&contact.getDisplayPhoneNumber().trim().length()!=0)

				holder.phoneView.setText(contact.getDisplayPhoneNumber());
			else
				holder.phoneView.setText(contact.getEmail());

			return rowView;
		} catch (Exception err) {
			// On failure the row is returned as far as it was bound, or null if inflation itself
			// failed.
			err.printStackTrace();
		}
		return rowView;

	}
	
	private static class SmsRowHolder {
		private TextView initialView;
		private TextView nameView;
		private CheckBox checkBox;
		private TextView phoneView;
		
		public void release() {
			if (initialView != null) {
				ViewUtils.releaseView(initialView);
				initialView = null;
			}
			if (nameView != null) {
				ViewUtils.releaseView(nameView);
				nameView = null;
			}
			if (checkBox != null) {
				ViewUtils.releaseView(checkBox);
				checkBox = null;
			}
			if (phoneView != null) {
				ViewUtils.releaseView(phoneView);
				phoneView = null;
			}
		}
	}

}
