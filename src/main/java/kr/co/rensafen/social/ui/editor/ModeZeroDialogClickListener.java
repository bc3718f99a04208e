package kr.co.rensafen.social.ui.editor;

import android.view.View;

import kr.co.rensafen.library.MessageDialog;

/**
 * Selects mode 0 and dismisses the dialog when clicked.
 */
class ModeZeroDialogClickListener implements View.OnClickListener {

	/**
	 * Sets editKind to 0 on the owning activity and then closes the dialog. The clicked view
	 * is not used.
	 */
	private final MessageDialog dialog;
	final SocialPostActivity activity;

	ModeZeroDialogClickListener(final SocialPostActivity activity, MessageDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		activity.editKind = 0;
		dialog.dismiss();
	}

}
