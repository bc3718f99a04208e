/*
 * Adds a message to the open chat's message store. It passes the sender usn, content and name in a
 * Bundle, plus a ForceBottom value of "true".
 */
package kr.co.rensafen;

import android.os.Bundle;

import kr.co.rensafen.ui.data.DataMessage;

class SendMessageNotifyTask implements Runnable {
	final ChatDebugCommands owner;
	private final DataMessage message;
	
	SendMessageNotifyTask(ChatDebugCommands commands, DataMessage msg) {
		owner = commands;
		message = msg;
	}
	
	@Override
	public void run() {
		// 현재 메시지 목록에 추가
		if(owner.chatController != null) {
			Bundle bundle = new Bundle();
			bundle.putString("PhoneNumber", message.getSenderUsn());
			bundle.putString("Content", message.getContent());
			bundle.putString("Name", message.getName());
			bundle.putString("ForceBottom", "true");
			owner.chatController.getMessageStore().addMessage(message, bundle);
		}
	}
}
