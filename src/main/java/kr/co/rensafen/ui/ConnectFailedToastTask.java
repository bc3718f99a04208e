/*
 * Shows a short "connect failed" toast only when a session context exists and AlarmNotifier
 * reports the screen on and the app in the foreground; otherwise it does nothing.
 */
package kr.co.rensafen.ui;

import android.widget.Toast;

import kr.co.rensafen.R;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.BaseNamedItem;

class ConnectFailedToastTask extends BaseNamedItem {
	public ConnectFailedToastTask() {
		super();
	}

	@Override
	public boolean isEnabled() {
		if (SessionManager.getContext() != null && AlarmNotifier.isScreenOnAndAppForeground()) {
			Toast.makeText(SessionManager.getContext(), SessionManager.getContext().getString(R.string.connect_failed_please_retry), Toast.LENGTH_SHORT).show();
		}
		return false;
	}
}
