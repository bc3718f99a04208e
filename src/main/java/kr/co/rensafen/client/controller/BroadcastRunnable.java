/*
 * Runnable that, when MessengerMain has a live instance, broadcasts a mainUiControl intent with
 * extra "extra.b.item" set to 900; DeleteAccountTask posts it to the main looper.
 */
package kr.co.rensafen.client.controller;

import android.content.Intent;

import kr.co.rensafen.EventNames;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.ui.MessengerMain;

class BroadcastRunnable implements Runnable {
	final DeleteAccountTask deleteTask;
	
	BroadcastRunnable(DeleteAccountTask deleteTask) {
		this.deleteTask = deleteTask;
	}
	
	@Override
	public void run() {
		if(MessengerMain.getInstance()!=null)
		{
			Intent intent = new Intent(EventNames.mainUiControl);
			intent.putExtra("extra.b.item", 900);
			SessionManager.getContext().sendBroadcast(intent);
		}
	}
}
