/*
 * Reports each focus gain or loss to InstallActivity.setFieldState, naming changePw1Edit as the
 * field whose state should change.
 */
package kr.co.rensafen.ui;

import android.view.View;

class ChangePw1FocusListener implements View.OnFocusChangeListener
{
	final InstallActivity activity;

	ChangePw1FocusListener(InstallActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus)
	{
		activity.setFieldState(hasFocus, activity.changePw1Edit);
	}
}
