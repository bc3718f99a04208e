package kr.co.rensafen.ui;

import android.text.Editable;
import android.text.TextWatcher;

class EmailVerifyWatcher implements TextWatcher {
	final InstallActivity activity;

	EmailVerifyWatcher(InstallActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	/**
	 * Moves the focus on to the next e-mail code field and rechecks the title bar button.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		activity.updateEmailVerifyNext(false);
	}
}
