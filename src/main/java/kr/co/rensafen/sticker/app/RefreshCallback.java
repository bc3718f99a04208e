/*
 * Shows a short toast with the status and the time value returned by the last-update-time request,
 * formatted with US locale digits.
 */
package kr.co.rensafen.sticker.app;

import android.widget.Toast;

import java.util.Locale;

import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.ui.MessageDispatcher;

class RefreshCallback implements ResultCallback {

	final RefreshTask owner;

	RefreshCallback(RefreshTask instance) {
		owner = instance;
	}

	@Override
	public void onResult(int status, Object item, Object param) {
		// The item must be a Long: a null item prints "null" for %d, and any other type throws
		// ClassCastException.
		String msg = String.format(Locale.US, "status[%d] time[%d]",
				status, (Long) item);
		MessageDispatcher.getInstance();
		MessageDispatcher.showToast(msg, Toast.LENGTH_SHORT);
	}

}
