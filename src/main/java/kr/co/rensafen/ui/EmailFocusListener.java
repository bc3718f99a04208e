/*
 * Reports each focus gain or loss to InstallActivity.setFieldState for the emailEdit field.
 */
package kr.co.rensafen.ui;

import android.view.View;

class EmailFocusListener implements View.OnFocusChangeListener
{
	final InstallActivity activity;

	EmailFocusListener(InstallActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus)
	{
		activity.setFieldState(hasFocus, activity.emailEdit);
	}
}
