/*
 * On a touch of the third code field that already holds text, shows the cursor and turns on
 * select-all on focus. Returning false lets the field's normal touch handling continue.
 */
package kr.co.rensafen.ui.account;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

class EmailField3TouchListener implements View.OnTouchListener {
	final AccountEmailActivity activity;
	

	EmailField3TouchListener(AccountEmailActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		if (TextUtils.isEmpty(activity.codeEdit3.getText().toString()) == false) {
			activity.codeEdit3.setCursorVisible(true);
			activity.codeEdit3.setSelectAllOnFocus(true);
		}

		return false;
	}
}
