/*
 * Click handler that only dismisses the dialog it was built with; it keeps the activity reference
 * but does not read it here.
 */
package kr.co.rensafen.social.ui;

import android.view.View;

import kr.co.rensafen.social.ui.dialog.TictocDialog;

class SearchPostDismissListener implements View.OnClickListener {

	final SocialSearchPostActivity activity;
	private final TictocDialog dialog;

	SearchPostDismissListener(SocialSearchPostActivity activity,
			TictocDialog dlg ) {
		this.activity = activity;
		dialog=dlg;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
