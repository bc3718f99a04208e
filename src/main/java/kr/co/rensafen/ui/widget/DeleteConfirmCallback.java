/*
 * Handles the answer from the delete confirmation dialog that
 * RecommendFriendFragment.confirmDelete shows for one contact.
 */
package kr.co.rensafen.ui.widget;

import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.social.ui.dialog.TictocDialog;
import kr.co.rensafen.ui.data.DataContact;

class DeleteConfirmCallback implements ResultCallback {
	final RecommendFriendFragment fragment;
	private final DataContact contact;
	private final TictocDialog dialog;
	
	DeleteConfirmCallback(RecommendFriendFragment fragment, DataContact contact, TictocDialog dialog) {
		this.fragment = fragment;
		this.contact = contact;
		this.dialog = dialog;
	}
	
	@Override
	public void onResult(int what, Object result, Object obj) {
		// 1: confirmed, 2: cancelled
		switch (what) {
		case 1:
			// Only a confirmed answer hides the contact. A result code other than 1 or 2 leaves
			// the dialog open.
			fragment.ignoreContact(contact);
			dialog.dismiss();
			break;
		case 2:
			dialog.dismiss();
			break;
		}
	}
}
