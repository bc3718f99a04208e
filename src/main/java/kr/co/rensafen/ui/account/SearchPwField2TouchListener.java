/*
 * On a touch of the second verification code field that holds text, shows the cursor and turns on
 * select-all on focus. Returning false lets the touch reach the field's normal handling.
 */
package kr.co.rensafen.ui.account;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

class SearchPwField2TouchListener implements View.OnTouchListener {
	final AccountSearchPWActivity activity;
	

	SearchPwField2TouchListener(AccountSearchPWActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		if (TextUtils.isEmpty(activity.verifyCodeEdit2.getText().toString()) == false) {
			activity.verifyCodeEdit2.setCursorVisible(true);
			activity.verifyCodeEdit2.setSelectAllOnFocus(true);
		}
		return false;
	}
}
