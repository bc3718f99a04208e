/*
 * Runs after a privilege load. Code -10000 shows a network toast, any other code hides the offline
 * banner, and the host menu is refreshed in both cases.
 */
package kr.co.rensafen.social.ui;

import android.widget.Toast;

import kr.co.rensafen.R;
import kr.co.rensafen.ui.MessageDispatcher;

class SettingErrorRunnable implements Runnable {

	final SettingPrivilegeCallback parent;
	private final int code;

	public SettingErrorRunnable(SettingPrivilegeCallback parent, int code) {
		this.parent = parent;
		this.code = code;
	}

	@Override
	public void run() {
		if (code == -10000) {
			MessageDispatcher.showToastRes(R.string.error_network_please_wait, Toast.LENGTH_SHORT);
		} else {
			parent.activity.hideOfflineBanner();
		}

		parent.activity.updateHostMenu();
	}

}
