/*
 * Keeps toast text and duration, taken from a string resource or given directly, and shows the
 * toast when isEnabled runs. It always returns false.
 */
package kr.co.rensafen.ui;

import android.widget.Toast;

import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.BaseNamedItem;

class ToastTask extends BaseNamedItem {

	String text = null;

	int duration = 0;

	/**
	 * The resource is resolved here, so SessionManager.getContext() must already be non-null when
	 * this is built.
	 */
	public ToastTask(int strRes, int duration) {
		this.text = SessionManager.getContext().getString(strRes);
		this.duration = duration;
	}

	public ToastTask(String text, int duration) {
		this.text = text;
		this.duration = duration;
	}

	@Override
	public boolean isEnabled() {

		// Without a context, no toast is shown.
		if (SessionManager.getContext() != null) {
			Toast.makeText(SessionManager.getContext(), this.text, this.duration).show();
		}
		return false;
	}

}
