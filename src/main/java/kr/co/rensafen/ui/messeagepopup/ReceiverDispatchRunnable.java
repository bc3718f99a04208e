/*
 * Carries a broadcast received off the main thread to the message popup's handleAlarm once posted
 * to the main looper, doing nothing if the activity has no wake lock.
 */
package kr.co.rensafen.ui.messeagepopup;

import android.content.Context;
import android.content.Intent;

class ReceiverDispatchRunnable implements Runnable {
	ReceiverDispatchRunnable(MessagePopupReceiver receiver,
			Context context, Intent intent) {
		super();
		this.receiver = receiver;
		this.context = context;
		this.intent = intent;
	}

	@Override
	public void run() {
		if (receiver.activity.wakeLock != null) {
			receiver.activity.handleAlarm(context, intent);
		}
	}
	
	final MessagePopupReceiver receiver;
	private final Context context;
	private final Intent intent;
}
