/*
 * Posts command 5 with no data to ChatRoomHandler, then returns false.
 */
package kr.co.rensafen.ui;

class ChatRoomCommand5Task extends kr.co.rensafen.library.BaseNamedItem {

	@Override
	public boolean isEnabled(){
		kr.co.rensafen.hug.ui.chatroom.control.ChatRoomHandler.post(5, null);
		return false;
	}
}
