/*
 * Enables the title bar through InstallActivity.setTitleBarEnabled whenever the watched text holds
 * a non-whitespace character, and disables it otherwise.
 */
package kr.co.rensafen.ui;

import android.text.Editable;
import android.text.TextWatcher;

class InputTextWatcher implements TextWatcher
{
	final InstallActivity activity;

	InputTextWatcher(InstallActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before,
	        int count)
	{
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
	        int after)
	{
	}

	@Override
	public void afterTextChanged(Editable s)
	{
		// Whitespace is stripped first, so "  " counts as empty, and null text also disables the
		// title bar.
		if(s != null && s.toString().replaceAll("\\s", "").length() > 0) {
			activity.setTitleBarEnabled(true);
		} else {
			activity.setTitleBarEnabled(false);
		}
	}
}
