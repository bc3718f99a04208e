package kr.co.rensafen.ui.messeagepopup;

import android.content.Context;
import android.content.Intent;

class ReceiverDispatchRunnable implements Runnable {
	ReceiverDispatchRunnable(MessagePopupReceiver messagepopupreceiver,
			Context context1, Intent intent1) {
		super();
		receiver = messagepopupreceiver;
		context = context1;
		intent = intent1;
	}

	@Override
	public void run() {
		// If wakeLock is null by the time this runs, the posted alarm is dropped.
		if (receiver.activity.wakeLock != null) {
			receiver.activity.handleAlarm(context, intent);
		}
	}
	
	final MessagePopupReceiver receiver;
	private final Context context;
	private final Intent intent;
}
