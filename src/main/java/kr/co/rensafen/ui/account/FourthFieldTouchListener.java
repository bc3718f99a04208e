/*
 * Touching the fourth code box while it holds text turns the cursor on and makes the box select
 * all its text on focus.
 */
package kr.co.rensafen.ui.account;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

class FourthFieldTouchListener implements View.OnTouchListener {
    final AccountMdnActivity activity;

    FourthFieldTouchListener(AccountMdnActivity activity) {
        this.activity = activity;
    }

    public boolean onTouch(View view, MotionEvent event) {
        if (!TextUtils.isEmpty(this.activity.codeEdit4.getText().toString())) {
            this.activity.codeEdit4.setCursorVisible(true);
            this.activity.codeEdit4.setSelectAllOnFocus(true);
        }
        // The touch is not consumed, so the field's own handling still runs after this one.
        return false;
    }
}
