/*
 * Called with a row position when that row's delete is tapped. It opens a confirmation dialog
 * whose OK button deletes that URL and whose cancel button only closes the dialog.
 */
package kr.co.rensafen.social.ui;

import kr.co.rensafen.R;
import kr.co.rensafen.social.ui.dialog.TictocDialog;
import kr.co.rensafen.ui.adapter.InvitationUrlAdapter;

class SocialInviteUrlItemListener implements InvitationUrlAdapter.OnDeleteClickListener {

	final SocialInviteUrlManager manager;

	SocialInviteUrlItemListener(SocialInviteUrlManager manager) {
		super();
		this.manager = manager;
	}
	
	@Override
	public void onDelete(final int position) {
		final TictocDialog dialog = new TictocDialog();
		dialog.setMessage(manager.getString(R.string.club_dlg_invitation_url_confirm));
		// The dialog is handed to both button listeners so each can dismiss it, and the position
		// goes to the OK listener.
		dialog.setPositiveButton(R.string.ok, new SocialInviteUrlConfirmListener(this, position, dialog));
		dialog.setNegativeButton(R.string.cancel, new SocialInviteUrlCancelListener(this, dialog));
		dialog.show(manager.getSupportFragmentManager(), "dlg");
	}
}
