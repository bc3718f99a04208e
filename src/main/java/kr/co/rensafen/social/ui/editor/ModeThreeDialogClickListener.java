package kr.co.rensafen.social.ui.editor;

import android.view.View;

import kr.co.rensafen.library.MessageDialog;

/**
 * Selects mode 3 and dismisses the dialog when clicked.
 */
class ModeThreeDialogClickListener implements View.OnClickListener {

	/**
	 * Sets editKind to 3 on the owning activity and then closes the dialog. The clicked view
	 * is not used.
	 */
	private final MessageDialog dialog;
	final SocialPostActivity activity;

	ModeThreeDialogClickListener(final SocialPostActivity activity, MessageDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		activity.editKind = 3;
		dialog.dismiss();
	}

}
