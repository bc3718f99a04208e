/*
 * Reports each focus gain or loss to InstallActivity.setFieldState, naming password1Edit as the
 * field whose state should change.
 */
package kr.co.rensafen.ui;

import android.view.View;

class Password1FocusListener implements View.OnFocusChangeListener
{
	final InstallActivity activity;

	Password1FocusListener(InstallActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus)
	{
		activity.setFieldState(hasFocus, activity.password1Edit);
	}
}
