/*
 * Forwards a click on the add-friend button to the contact fragment, as if the activity's
 * addFriendItem menu item had been selected; nothing happens while no contact fragment exists.
 */
package kr.co.rensafen.ui;

import android.view.View;

import kr.co.rensafen.DebugLog;

class AddFriendClickListener implements View.OnClickListener {
	final MessengerMain activity;
	
	AddFriendClickListener(MessengerMain activity) {
		this.activity = activity;
	}
	
	public void onClick(View v) {
        DebugLog.debug("hongkd", "addfriend itm selected");
        if (activity.getContactFragment() != null) activity.getContactFragment().onOptionsItemSelected(activity.addFriendItem);
	}
}
