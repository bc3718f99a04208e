/*
 * Shows a short "network error, please wait" toast only when a session context exists and
 * AlarmNotifier reports the screen on and the app in the foreground; otherwise nothing happens.
 */
package kr.co.rensafen.ui;

import android.widget.Toast;

import kr.co.rensafen.R;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.BaseNamedItem;

class NetworkWaitToastTask extends BaseNamedItem {
	public NetworkWaitToastTask() {
		super();
	}

	@Override
	public boolean isEnabled() {
		if (SessionManager.getContext() != null && AlarmNotifier.isScreenOnAndAppForeground()) {
			Toast.makeText(SessionManager.getContext(), SessionManager.getContext().getString(R.string.error_network_please_wait), Toast.LENGTH_SHORT).show();
		}
		return false;
	}
}
