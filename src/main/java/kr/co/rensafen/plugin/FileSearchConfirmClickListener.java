/*
 * Confirm button action for a FileSearchActivity dialog: fills the result intent, finishes the
 * activity, stores a preference flag and dismisses the dialog.
 */
package kr.co.rensafen.plugin;

import android.view.View;

import kr.co.rensafen.library.MessageDialog;
import kr.co.rensafen.library.PrefManager;

class FileSearchConfirmClickListener implements View.OnClickListener {
	final FileSearchActivity activity;
	private final MessageDialog dialog;

	FileSearchConfirmClickListener(FileSearchActivity activity, MessageDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		this.activity.fillResultIntent();
		this.activity.finish();
		
		// Unlike the cancel action, this stores false under the "pref.charge.network.show" key.
		PrefManager.getInstance().putBoolean(this.activity, "pref.charge.network.show", false);

		this.dialog.dismiss();
	}
}
