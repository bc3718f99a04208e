/*
 * On a touch of the third verification code field that holds text, shows the cursor and turns on
 * select-all on focus. Returning false lets the touch reach the field's normal handling.
 */
package kr.co.rensafen.ui.account;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

class SearchPwField3TouchListener implements View.OnTouchListener {
	final AccountSearchPWActivity activity;
	

	SearchPwField3TouchListener(AccountSearchPWActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		if (TextUtils.isEmpty(activity.verifyCodeEdit3.getText().toString()) == false) {
			activity.verifyCodeEdit3.setCursorVisible(true);
			activity.verifyCodeEdit3.setSelectAllOnFocus(true);
		}
		return false;
	}
}
