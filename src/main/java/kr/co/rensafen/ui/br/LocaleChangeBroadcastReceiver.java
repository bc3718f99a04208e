/*
 * Registers itself for locale changes when constructed and reloads the shared date formats
 * whenever the locale changes, printing any failure instead of rethrowing.
 */
package kr.co.rensafen.ui.br;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.DateFormats;

public class LocaleChangeBroadcastReceiver extends BroadcastReceiver {
	public LocaleChangeBroadcastReceiver() {
		// Needs SessionManager's context to be set before construction; each new instance adds its
		// own registration.
		SessionManager.getContext().registerReceiver(this, new IntentFilter(Intent.ACTION_LOCALE_CHANGED));
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			DateFormats.reloadFormats();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
}
