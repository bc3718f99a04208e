/*
 * Dialog button that dismisses its dialog and then either finishes the activity, when built with
 * step -1, or shows the given step, so -1 works as a close signal.
 */
package kr.co.rensafen.ui.account;

import android.view.View;

import kr.co.rensafen.library.MessageDialog;

class SearchPwDialogClickListener implements View.OnClickListener {
	final AccountSearchPWActivity activity;
	private final MessageDialog dialog;
	private final int steps;
	

	SearchPwDialogClickListener(AccountSearchPWActivity activity, MessageDialog dialog, int steps) {
		this.activity = activity;
		this.dialog = dialog;
		this.steps = steps;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		if (steps == -1){
			activity.finish();
		} else {
			activity.showStep(steps);
		}
	}

}
