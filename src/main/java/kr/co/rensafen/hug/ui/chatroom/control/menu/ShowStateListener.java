/*
 * Animation callback for the popup's show slide. Code 0 sets the menu's animating flag, code 2
 * clears it, and nothing else changes.
 */
package kr.co.rensafen.hug.ui.chatroom.control.menu;

import kr.co.rensafen.social.controller.ResultCallback;

class ShowStateListener implements ResultCallback {

	final ChatRoomMenuPopup menu;
	
	ShowStateListener(ChatRoomMenuPopup menu) {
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
			default:
				break;
		}
	}
}
