/*
 * Forwards each profile selection from ProfilePopupDialog to the PickFriendsFragment it was built
 * with, by calling refreshContact; the selected contact is not passed on.
 */
package kr.co.rensafen.ui.group;

import kr.co.rensafen.ui.data.DataContact;
import kr.co.rensafen.ui.popup.ProfilePopupDialog;

class ProfileContactListener implements ProfilePopupDialog.ProfileSelectListener{
	final PickFriendsFragment groupFragment;
	
	ProfileContactListener(PickFriendsFragment groupFragment){
		this.groupFragment = groupFragment;
	}
	
	@Override
	public void onProfileSelected(DataContact contact) {
		groupFragment.refreshContact();
	}

}
