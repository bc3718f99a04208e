/*
 * Posts command 8 with no data to ChatRoomHandler, then returns false.
 */
package kr.co.rensafen.ui;

class ChatRoomCommand8Task extends kr.co.rensafen.library.BaseNamedItem {

	@Override
	public boolean isEnabled(){
		kr.co.rensafen.hug.ui.chatroom.control.ChatRoomHandler.post(8, null);
		return false;
	}
}
