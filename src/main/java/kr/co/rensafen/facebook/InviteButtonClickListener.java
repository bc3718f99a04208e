/*
 * On click, opens the Facebook account screen for a result with request code 2 using the
 * activity's animated start, then dismisses the Dialog held in the view's tag. The invite activity
 * stays open.
 */
package kr.co.rensafen.facebook;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import kr.co.rensafen.ui.account.AccountFaceBookActivity;

class InviteButtonClickListener implements View.OnClickListener {
	final InviteFacebookFriendActivity activity;
	
	InviteButtonClickListener(InviteFacebookFriendActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(View v) {
		Intent intent = new Intent(activity, AccountFaceBookActivity.class);
		activity.startActivityForResultWithAnim(intent, 2, true);
		((Dialog)v.getTag()).dismiss();
	}
}
