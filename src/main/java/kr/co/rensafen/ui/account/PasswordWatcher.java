/*
 * Passes each finished edit of a password field to AccountEmailActivity.updateOkButton(false). The
 * before-change and on-change callbacks do nothing, and the activity reference is the only state.
 */
package kr.co.rensafen.ui.account;

import android.text.Editable;
import android.text.TextWatcher;

class PasswordWatcher implements TextWatcher {
	final AccountEmailActivity activity;

	PasswordWatcher(AccountEmailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	/**
	 * Rechecks the OK button after an edit of either password field.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		activity.updateOkButton(false);
	}
}
