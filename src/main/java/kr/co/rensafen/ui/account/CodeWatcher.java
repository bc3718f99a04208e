package kr.co.rensafen.ui.account;

import android.text.Editable;
import android.text.TextWatcher;

class CodeWatcher implements TextWatcher {
	final AccountEmailActivity activity;

	CodeWatcher(AccountEmailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	/**
	 * Moves the focus on to the next code field and rechecks the done item.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		activity.updateVerifyButton(false);
	}
}
