/*
 * Animation callback for the popup's hide slide. Code 0 sets the menu's animating flag; code 2
 * clears it and closes the window through superDismiss.
 */
package kr.co.rensafen.hug.ui.chatroom.control.menu;

import kr.co.rensafen.social.controller.ResultCallback;

class HideStateListener implements ResultCallback {

	final ChatRoomMenuPopup menu;
	
	HideStateListener(ChatRoomMenuPopup menu) {
		this.menu = menu;
	}
	
	@Override
	public void onResult(int result, Object obj, Object data) {
		switch (result) {
			case 0:
				menu.animating = true;
				break;
			case 2:
				menu.animating = false;
				try {
					menu.superDismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
		}
	}
}
