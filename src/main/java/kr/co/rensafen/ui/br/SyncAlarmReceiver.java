package kr.co.rensafen.ui.br;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import kr.co.rensafen.EventNames;
import kr.co.rensafen.client.controller.ContactSyncManager;

/**
 * Runs the address-book sync that an alarm asks for: the repeating alarm of
 * ContactSyncManager.scheduleAutoSync (no action) syncs when the interval is due, and the one-shot
 * alarm that ContactStateHelper sets after a friend is added (EventNames.contactSyncContact) syncs
 * at once.
 */
public class SyncAlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (EventNames.contactSyncContact.equals(intent.getAction())) {
			ContactSyncManager.syncContactsNow(context);
		} else {
			ContactSyncManager.syncIfDue(context);
		}
	}
}
