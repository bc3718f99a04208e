/*
 * Handles a tap on a picked contact. It first reports the picker's current result count to the
 * selection listener, if one is set. It then flips the contact's checked flag, redraws the adapter
 * and updates the picker's selection count.
 */
package kr.co.rensafen.ui.widget;

import kr.co.rensafen.ui.data.DataContact;

class ContactToggleListener implements ContactPickedList.ContactPickedClickListener {
	final ContactPickerView pickerView;

	ContactToggleListener(ContactPickerView pickerView) {
		this.pickerView = pickerView;
	}

	@Override
	public void onContactPicked(DataContact contact) {
		if (pickerView.selectionListener != null)
			pickerView.selectionListener.onSelectionChanged(pickerView
					.getResultCount());
		boolean checked;
		if (!contact.isChecked())
			checked = true;
		else
			checked = false;
		contact.setChecked(checked);
		pickerView.adapter.notifyDataSetChanged();
		pickerView.updateSelectionCount();
	}
}
