/*
 * Closes the menu dialog, then opens the image editor with request code 201 for item 0 or 200 for
 * item 1; any other item only closes the dialog.
 */
package kr.co.rensafen.social.ui;

import kr.co.rensafen.library.MenuDialog;

class DialogChoiceListener implements MenuDialog.MenuItemSelectListener {
	
	final SocialCreateRoomActivity activity;
	private final MenuDialog dialog;
	
	DialogChoiceListener(SocialCreateRoomActivity instance, MenuDialog dialog) {
		this.activity = instance;
		this.dialog = dialog;
	}
	
	@Override
	public void onItemSelected(int type) {
		dialog.dismiss();
		if (type == 0) {
			activity.openImageEditor(201);
		} else if (type == 1) {
			activity.openImageEditor(200);
		}
	}
}
