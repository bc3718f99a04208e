/*
 * Touch handler for the third code field: with text present, it turns on the cursor and select-all
 * on focus, so a new digit replaces the old one.
 */
package kr.co.rensafen.ui.account;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

class ThirdFieldTouchListener implements View.OnTouchListener {
    final AccountMdnActivity activity;

    ThirdFieldTouchListener(AccountMdnActivity activity) {
        this.activity = activity;
    }

    public boolean onTouch(View view, MotionEvent event) {
        if (!TextUtils.isEmpty(this.activity.codeEdit3.getText().toString())) {
            this.activity.codeEdit3.setCursorVisible(true);
            this.activity.codeEdit3.setSelectAllOnFocus(true);
        }
        // Returning false does not consume the touch, so normal focus handling continues.
        return false;
    }
}
