/*
 * On touch, if emailAuthEdit1 already has text, shows its cursor and makes it select all of that
 * text on focus.
 */
package kr.co.rensafen.ui;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

class EmailAuthField1TouchListener implements View.OnTouchListener
{
	final InstallActivity activity;

	EmailAuthField1TouchListener(InstallActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		if(!TextUtils.isEmpty(activity.emailAuthEdit1.getText().toString())) {
			activity.emailAuthEdit1.setCursorVisible(true);
			activity.emailAuthEdit1.setSelectAllOnFocus(true);
		}
		// Returning false leaves the touch unconsumed, so the field still handles it.
		return false;
	}
}
