/*
 * On touch, if authEdit4 already has text, shows its cursor and makes it select all of that text
 * on focus.
 */
package kr.co.rensafen.ui;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

class SecondFieldTouchListener implements View.OnTouchListener
{
	final InstallActivity activity;

	SecondFieldTouchListener(InstallActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		if(!TextUtils.isEmpty(activity.authEdit4.getText().toString())) {
			activity.authEdit4.setCursorVisible(true);
			activity.authEdit4.setSelectAllOnFocus(true);
		}
		// Returning false leaves the touch unconsumed, so the field still handles it.
		return false;
	}
}
