package kr.co.rensafen.ui;

import android.text.Editable;
import android.text.TextWatcher;

class ChangePwWatcher implements TextWatcher {
	final InstallActivity activity;

	ChangePwWatcher(InstallActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	/**
	 * Rechecks the title bar button after an edit of either new-password field.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		activity.updateChangePwButton(false);
	}
}
