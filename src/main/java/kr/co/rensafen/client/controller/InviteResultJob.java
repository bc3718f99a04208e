/*
 * Shows a toast for the result of sending an invitation, taken from the fourth colon field: 0
 * reports success, -14 reports the invitation limit, and every other value, including -1, reports
 * failure.
 */
package kr.co.rensafen.client.controller;

import kr.co.rensafen.ui.MessageDispatcher;
import android.widget.Toast;

import kr.co.rensafen.R;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.BaseNamedItem;

class InviteResultJob extends BaseNamedItem {
	String protocol;

	public InviteResultJob(String protocol) {
		this.protocol = protocol;
	}

	@Override
	public boolean isEnabled() {
		// Limit 5 keeps any colons in the trailing reason inside array[4]; the reason is read but
		// not shown.
		String[] array = protocol.split(":", 5);

		String result = array[3];
		String reason = array[4];

		if (result.equals("0")) {
			MessageDispatcher.showToast(R.string.complete_to_send_invitation, Toast.LENGTH_SHORT);
		} else if (result.equals("-14")) {
			// The limit message is formatted with the fixed count 100.
			MessageDispatcher.showToast(SessionManager.getContext().getString(R.string.you_have_invitation_limit, Integer.valueOf(100)), Toast.LENGTH_SHORT);
		} else if (result.equals("-1")) {
			MessageDispatcher.showToast(R.string.fail_to_send_invitation, Toast.LENGTH_SHORT);
		} else {
			// 그외..
			MessageDispatcher.showToast(R.string.fail_to_send_invitation, Toast.LENGTH_SHORT);
		}

		return false;
	}
}
