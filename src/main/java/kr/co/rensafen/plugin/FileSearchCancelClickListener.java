/*
 * Cancel button action for a FileSearchActivity dialog: fills the activity's result intent,
 * finishes the activity, then dismisses the dialog.
 */
package kr.co.rensafen.plugin;

import android.view.View;

import kr.co.rensafen.library.MessageDialog;

class FileSearchCancelClickListener implements View.OnClickListener {
	final FileSearchActivity activity;
	private final MessageDialog dialog;

	FileSearchCancelClickListener(FileSearchActivity activity, MessageDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		this.activity.fillResultIntent();
		this.activity.finish();

		this.dialog.dismiss();
	}
}
