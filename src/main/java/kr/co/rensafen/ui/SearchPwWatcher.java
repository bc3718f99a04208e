/*
 * Text watcher for the password-search e-mail field; it ignores the before and during-change
 * callbacks and, after each edit, asks the install activity to recheck its search button.
 */
package kr.co.rensafen.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps no state except the activity it reports to.
 */
class SearchPwWatcher implements TextWatcher {
	final InstallActivity activity;

	SearchPwWatcher(InstallActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	/**
	 * Rechecks the search-password button after an edit of the e-mail field.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		activity.updateSearchPwButton(false);
	}
}
