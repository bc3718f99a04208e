/*
 * Touch handler for the first verification code field: if the field already holds a digit, it
 * shows the cursor and makes focus select everything.
 */
package kr.co.rensafen.ui.account;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

class FirstFieldTouchListener implements View.OnTouchListener {
    final AccountMdnActivity activity;

    FirstFieldTouchListener(AccountMdnActivity activity) {
        this.activity = activity;
    }

    public boolean onTouch(View view, MotionEvent event) {
        if (!TextUtils.isEmpty(this.activity.codeEdit1.getText().toString())) {
            this.activity.codeEdit1.setCursorVisible(true);
            this.activity.codeEdit1.setSelectAllOnFocus(true);
        }
        // False lets the field process the touch as usual, so focus and typing still work.
        return false;
    }
}
