/*
 * Dialog button that dismisses the activity's alertDialog and then moves the activity to the step
 * fixed at construction.
 */
package kr.co.rensafen.ui.account;

import android.view.View;

class EmailDialogClickListener implements View.OnClickListener {
	final AccountEmailActivity activity;
	private final int steps;
	

	EmailDialogClickListener(AccountEmailActivity activity, int steps) {
		this.activity = activity;
		this.steps = steps;
	}

	@Override
	public void onClick(View v) {
		activity.alertDialog.dismiss();
		activity.setState(steps);
	}
}
