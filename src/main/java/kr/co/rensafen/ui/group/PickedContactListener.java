/*
 * Reacts to a tap on a contact in the picked strip: it unchecks the contact, redraws the list,
 * refreshes the footer button state and labels, and reports the new picked count to the pick
 * listener when one is set.
 */
package kr.co.rensafen.ui.group;

import kr.co.rensafen.ui.data.DataContact;
import kr.co.rensafen.ui.widget.ContactPickedList;

class PickedContactListener implements ContactPickedList.ContactPickedClickListener {
		final PickFriendsFragment parent;

		PickedContactListener(PickFriendsFragment parent) {
			this.parent = parent;
		}

		@Override
		public void onContactPicked(DataContact target) {
			parent.adapter.notifyDataSetChanged();
			target.setChecked(false);
			parent.updateConfirmButton();
			parent.updateButtonLabels();
			parent.updateConfirmVisibility();
			if(parent.pickListener != null) {
				parent.pickListener.onSelectionChanged(parent.pickedList.getContactCount());
			}
		}
	}
