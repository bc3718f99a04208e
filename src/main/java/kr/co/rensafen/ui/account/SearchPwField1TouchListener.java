/*
 * On a touch of the first verification code field that holds text, shows the cursor and turns on
 * select-all on focus. Returning false lets the touch reach the field's normal handling.
 */
package kr.co.rensafen.ui.account;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

class SearchPwField1TouchListener implements View.OnTouchListener {
	final AccountSearchPWActivity activity;
	

	SearchPwField1TouchListener(AccountSearchPWActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		if (TextUtils.isEmpty(activity.verifyCodeEdit1.getText().toString()) == false) {
			activity.verifyCodeEdit1.setCursorVisible(true);
			activity.verifyCodeEdit1.setSelectAllOnFocus(true);
		}
		return false;
	}
}
