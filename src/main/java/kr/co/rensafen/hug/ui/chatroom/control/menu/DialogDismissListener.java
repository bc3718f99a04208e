/*
 * Click handler that removes the activity's managed dialog 1, so it is discarded rather than just
 * hidden.
 */
package kr.co.rensafen.hug.ui.chatroom.control.menu;

import android.view.View;

class DialogDismissListener implements View.OnClickListener {

	final ChatRoomSettingActivity activity;
	
	DialogDismissListener(ChatRoomSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.removeDialog(1);				
	}
}
