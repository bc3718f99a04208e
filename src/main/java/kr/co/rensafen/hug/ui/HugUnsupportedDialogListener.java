/*
 * Handles the OK button of the "feature not supported" dialog, which only closes that dialog.
 */
package kr.co.rensafen.hug.ui;

import android.view.View;

import kr.co.rensafen.library.MessageDialog;

class HugUnsupportedDialogListener implements View.OnClickListener {
	private final MessageDialog dialog;
	final HugAttachPagerAdapter adapter;

	HugUnsupportedDialogListener(HugAttachPagerAdapter adapter, MessageDialog dialog) {
		this.adapter = adapter;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		dialog.dismiss();
	}
}
