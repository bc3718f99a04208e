/*
 * Click handler that dismisses the activity's loginDialog, reading that field from the activity at
 * click time.
 */
package kr.co.rensafen.ui;

import android.view.View;

class DismissOnClickListener implements View.OnClickListener {
	final MessengerMain activity;
	
	DismissOnClickListener(MessengerMain activity) {
		this.activity = activity;
	}
	
	public void onClick(View v) {
        activity.loginDialog.dismiss();
	}
}
