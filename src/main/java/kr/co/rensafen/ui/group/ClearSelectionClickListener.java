/*
 * Resets the picked strip when the send-to-me header row is tapped: it unchecks every picked
 * contact, empties the strip, adds the user's own contact from DataContainer.getMyInfo() and then
 * reports the strip through sendSelected.
 */
package kr.co.rensafen.ui.group;

import android.view.View;

import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.data.DataContact;

class ClearSelectionClickListener implements View.OnClickListener {
		final PickFriendsFragment parent;

		ClearSelectionClickListener(PickFriendsFragment parent) {
			this.parent = parent;
		}

		@Override
		public void onClick(View v) {
			try {
				for(DataContact lie: parent.pickedList.getContactList()) {
					lie.setChecked(false);	
				}
				parent.pickedList.clearContacts();
				parent.pickedList.addContact(DataContainer.getMyInfo());
				// The null view and the false broadcast flag are passed on to the pick listener as
				// they are.
				parent.sendSelected(null, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			
		}
	}
