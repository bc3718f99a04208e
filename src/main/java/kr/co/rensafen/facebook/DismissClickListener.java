/*
 * On click, dismisses the Dialog stored as the clicked view's tag and then closes the invite
 * activity.
 */
package kr.co.rensafen.facebook;

import android.app.Dialog;
import android.view.View;

class DismissClickListener implements View.OnClickListener {
	final InviteFacebookFriendActivity activity;
	
	DismissClickListener(InviteFacebookFriendActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(View v) {
		((Dialog)v.getTag()).dismiss();
		activity.finish();
	}
}
