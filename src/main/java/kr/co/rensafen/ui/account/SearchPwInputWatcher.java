package kr.co.rensafen.ui.account;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the address that the password search is sent for equal to the typed text.
 */
class SearchPwInputWatcher implements TextWatcher {
	final AccountSearchPWActivity activity;

	SearchPwInputWatcher(AccountSearchPWActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		activity.email = s.toString().trim();
	}
}
