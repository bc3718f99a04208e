/*
 * On a touch of the first code field that already holds text, shows the cursor and turns on
 * select-all on focus. Returning false lets the field's normal touch handling continue.
 */
package kr.co.rensafen.ui.account;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

class EmailField1TouchListener implements View.OnTouchListener {
	final AccountEmailActivity activity;
	

	EmailField1TouchListener(AccountEmailActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		if (TextUtils.isEmpty(activity.codeEdit1.getText().toString()) == false) {
			activity.codeEdit1.setCursorVisible(true);
			activity.codeEdit1.setSelectAllOnFocus(true);
		}

		return false;
	}
}
