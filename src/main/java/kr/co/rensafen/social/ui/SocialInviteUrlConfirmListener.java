/*
 * Positive button of the invite-URL delete confirmation: it shows the manager's empty view, sends
 * a delete request for the club's URL at the chosen position, then closes the dialog.
 */
package kr.co.rensafen.social.ui;

import android.view.View;

import kr.co.rensafen.social.ui.dialog.TictocDialog;
import kr.co.rensafen.social.controller.SocialTaskQueue;

class SocialInviteUrlConfirmListener implements View.OnClickListener {

	final SocialInviteUrlItemListener parent;

	private final int position;
	private final TictocDialog dialog;
	
	SocialInviteUrlConfirmListener(SocialInviteUrlItemListener parent,
			int position, TictocDialog dialog) {
		super();
		this.parent = parent;
		this.position = position;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		parent.manager.showEmptyView();
		// The URL is read from the adapter now, while position still points at it; the same
		// position goes to the callback so that row is removed later.
		SocialTaskQueue.deleteInviteUrl(parent.manager.clubId,
				parent.manager.urlAdapter.getInvitation(position).getUrl(),
				new SocialInviteUrlDeleteCallback(this, position));
		dialog.dismiss();
	}
}
