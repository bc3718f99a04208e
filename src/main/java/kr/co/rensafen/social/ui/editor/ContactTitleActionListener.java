/*
 * Title bar listener for the contact picker: action 3 calls cancelAndClose and then finishes the
 * activity, and every other action is ignored.
 */
package kr.co.rensafen.social.ui.editor;

import kr.co.rensafen.ui.TitleLayer;

class ContactTitleActionListener implements TitleLayer.ActionListener {
	final SocialPostAttachmentContact contactActivity;
	ContactTitleActionListener(SocialPostAttachmentContact contactActivity) {
		this.contactActivity = contactActivity;
	}
	@Override
	public void onAction(int arg, Object obj) {
		if(arg == 3) {
			this.contactActivity.cancelAndClose();
			this.contactActivity.finish();
		}
	}
}
