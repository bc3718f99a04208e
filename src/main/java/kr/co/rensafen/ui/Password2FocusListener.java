/*
 * Reports each focus gain or loss to InstallActivity.setFieldState, naming password2Edit as the
 * field whose state should change.
 */
package kr.co.rensafen.ui;

import android.view.View;

class Password2FocusListener implements View.OnFocusChangeListener
{
	final InstallActivity activity;

	Password2FocusListener(InstallActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus)
	{
		activity.setFieldState(hasFocus, activity.password2Edit);
	}
}
