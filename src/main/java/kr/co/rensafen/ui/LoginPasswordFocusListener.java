/*
 * Reports each focus gain or loss to InstallActivity.setFieldState, naming loginPasswordEdit as
 * the field whose state should change.
 */
package kr.co.rensafen.ui;

import android.view.View;

class LoginPasswordFocusListener implements View.OnFocusChangeListener
{
	final InstallActivity activity;

	LoginPasswordFocusListener(InstallActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus)
	{
		activity.setFieldState(hasFocus, activity.loginPasswordEdit);
	}
}
