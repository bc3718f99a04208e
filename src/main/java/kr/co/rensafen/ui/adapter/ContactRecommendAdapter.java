/*
 * Shows recommended contacts in a list and rebuilds that list from DataContainer's my-fan contact
 * list each time notifyDataSetChanged runs. notifyDataSetChanged clears the contacts list in
 * place, refills it with the entries that pass its filters, sorts it, and then lets the base
 * adapter refresh. getView then inflates or reuses a row, binds the contact through
 * ContactViewHolder and picks a status label from the contact's states. The constructor keeps the
 * caller's list object itself, so every refresh also empties and refills the list the caller
 * holds.
 */
package kr.co.rensafen.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;

import kr.co.rensafen.Common;
import kr.co.rensafen.R;
import kr.co.rensafen.library.AccountManager2;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.adapter.holder.ContactViewHolder;
import kr.co.rensafen.ui.data.DataContact;
import kr.co.rensafen.ui.widget.ContactPickerView;

public class ContactRecommendAdapter extends ContactAdapterBase {
	LayoutInflater inflater;
	List<DataContact> contacts;
	private ContactPickerView.RightButtonListener listener;

	/**
	 * Stores the inflater and the given list by reference; the list is cleared and refilled later
	 * by notifyDataSetChanged.
	 */
	public ContactRecommendAdapter(Context context, List<DataContact> contacts) {
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.contacts = contacts;
    }

	@Override
	public int getCount() {
		// A null list counts as empty, so the view shows no rows.
		return this.contacts != null ? this.contacts.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Negative or out-of-range positions return null instead of throwing, and getView then
		// returns the row without binding it.
		return this.contacts != null && this.contacts.size() > position && position >= 0 ? this.contacts.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Only positions 1 through size-1 return themselves as ids; position 0, a negative or
		// out-of-range position, and a null list all give 0.
		return this.contacts != null && this.contacts.size() > position && position > 0 ? position : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 항목의 뷰를 구성하는 코드, 레이아웃 리소스를 파싱하기 위해서는 Layoutinflater가 필요하므로
		// getSystemService 메소드를통해서 멤버변수에 저장하였다.
		ContactViewHolder holder = null;
		// A new row is inflated and its holder is stored as the view's tag, and a recycled row
		// reads that holder back from the tag.
		if (convertView == null) {
			// With no inflater there is nothing to inflate, so the null convertView is returned as
			// is.
			if (this.inflater == null) {
				return convertView;
			}
			convertView = this.inflater.inflate(
					R.layout.item_contact_friend, parent, false);
			holder = new ContactViewHolder();
			holder.bindViews(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ContactViewHolder) convertView.getTag();
		}
		DataContact contact = (DataContact) getItem(position);
		// A recycled view whose tag holds no holder, or a position with no contact, is returned
		// unbound.
		if (holder == null || contact == null) {
			return convertView;
		}
		// The add button and the profile image both carry the contact as their tag, and the click
		// listener is set again on every bind, including recycled rows.
		holder.addButton.setVisibility(View.VISIBLE);
		holder.addButton.setTag(contact);
		holder.profileImage.setTag(contact);
		holder.setClickListener(this.listener);

		holder.bind(contact, position);

		// The status line is always shown in this list, whichever label is chosen below.
		holder.statusView.setVisibility(View.VISIBLE);

		holder.innerContainer.setBackgroundDrawable(convertView.getContext()
				.getResources()
				.getDrawable(R.drawable.contact_recommended_list_item_background_color_selector));

		// Later checks overwrite earlier ones, so email beats Facebook beats my-fan. Example:
		// MY_FAN and EMAIL states show the email label.
		if (contact.hasState(DataContact.CONTACT_STATE_MY_FAN)) {
			holder.statusView.setText(R.string.contact_section_my_fan);
		}
		// The Facebook label also needs a non-empty Facebook token from AccountManager2; without
		// one, a contact whose only state is Facebook gets no label here.
		if (contact.hasState(DataContact.CONTACT_STATE_FACEBOOK)
				&& !TextUtils.isEmpty(AccountManager2.getFacebookToken())) {
			holder.statusView.setText(R.string.contact_section_facebook);
		}
		if (contact.hasState(DataContact.CONTACT_STATE_EMAIL)) {
			holder.statusView.setText(R.string.contact_section_email);
		}

		return convertView;
	}

	public void setListener(ContactPickerView.RightButtonListener listener) {
		this.listener = listener;
	}

    @Override
    public void notifyDataSetChanged() {
		if (this.contacts != null) {

	        // Entries come only from DataContainer's my-fan list, not from the list that was
	        // passed in.
	        List<DataContact> myFanList = DataContainer.getMyFanContactList();
	        // The list is emptied first, so a refresh replaces its contents and never appends to
	        // them.
	        this.contacts.clear();
	        for (DataContact contact : myFanList) {

				if (contact == null)
					continue;

				// The user's own entry is skipped, as decided by DataContact.isMyUsn.
				if (DataContact.isMyUsn(contact.getUsn()))
					continue;

				// Contacts already marked as MY_STAR or IGNORE, and TICMAN service contacts, are
				// left out.
				if (contact.hasState(DataContact.CONTACT_STATE_MY_STAR))
					continue;

				if (contact.hasState(DataContact.CONTACT_STATE_IGNORE))
					continue;

				if (contact.isServiceContact() == Common.ServiceType.SERVICE_TICMAN)
					continue;

				// A contact is kept only if it has MY_FAN, FACEBOOK or EMAIL, the same three
				// states getView turns into labels; for example, a contact with none of them is
				// dropped.
				if(!contact.hasState(DataContact.CONTACT_STATE_MY_FAN)
						&& !contact.hasState(DataContact.CONTACT_STATE_FACEBOOK)
						&& !contact.hasState(DataContact.CONTACT_STATE_EMAIL))
					continue;
				
				this.contacts.add(contact);
	        }
    		// The sort uses DataContact's own ordering, so that class must be Comparable.
    		Collections.sort(contacts);
		}
		// The base refresh runs even when the list is null, so the view still redraws, with zero
		// rows.
		super.notifyDataSetChanged();
    }
}
