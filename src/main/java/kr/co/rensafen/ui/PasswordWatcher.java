package kr.co.rensafen.ui;

import android.text.Editable;
import android.text.TextWatcher;

class PasswordWatcher implements TextWatcher {
	final InstallActivity activity;

	PasswordWatcher(InstallActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	/**
	 * Rechecks the e-mail join button after an edit of either password field.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		activity.updateEmailNextButton(false);
	}
}
