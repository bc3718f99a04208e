/*
 * When the email field is touched while it holds text, the cursor is shown and the field selects
 * all its text on focus.
 */
package kr.co.rensafen.ui.account;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

class EmailFieldTouchListener implements View.OnTouchListener {
    final AccountEmailActivity activity;

    EmailFieldTouchListener(AccountEmailActivity activity) {
        this.activity = activity;
    }

    public boolean onTouch(View view, MotionEvent event) {
        if (!TextUtils.isEmpty(this.activity.emailEdit.getText().toString())) {
            this.activity.emailEdit.setCursorVisible(true);
            this.activity.emailEdit.setSelectAllOnFocus(true);
        }
        // Returning false leaves the touch unconsumed, so the field still handles it and takes
        // focus.
        return false;
    }
}
