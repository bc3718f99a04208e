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

		if (TextUtils.isEmpty(activity.codeField3.getText().toString()) == false) {
			activity.codeField3.setCursorVisible(true);
			activity.codeField3.setSelectAllOnFocus(true);
		}
		return false;
	}
}
