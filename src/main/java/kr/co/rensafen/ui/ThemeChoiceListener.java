/*
 * Handles the background menu. Item 0 edits the background from the camera, item 1 from the
 * gallery, and any other id does neither.
 */
package kr.co.rensafen.ui;

import kr.co.rensafen.library.MenuDialog;

class ThemeChoiceListener implements MenuDialog.MenuItemSelectListener {

	final ChatroomThemeSettingActivity activity;

	private final int dialogId;

	ThemeChoiceListener(ChatroomThemeSettingActivity activity, int dialogId) {
		this.activity = activity;
		this.dialogId = dialogId;
	}

	@Override
	public void onItemSelected(int id) {

		if( id == 0 ){
			this.activity.editBackgroundFromCamera();
		}
		else if( id == 1 ){
			this.activity.editBackgroundFromGallery();
		}
		// The dialog is dismissed for every id. Exceptions are swallowed, such as the
		// IllegalArgumentException dismissDialog throws for an id that was never shown.
		try{
			this.activity.dismissDialog(this.dialogId);
		}catch(Exception e){}
	}

}
