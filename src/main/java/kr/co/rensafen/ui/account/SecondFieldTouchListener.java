/*
 * Touch handler for the second code box. When the box is non-empty, it makes the cursor visible
 * and sets select-all on focus.
 */
package kr.co.rensafen.ui.account;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

class SecondFieldTouchListener implements View.OnTouchListener {
    final AccountMdnActivity activity;

    SecondFieldTouchListener(AccountMdnActivity activity) {
        this.activity = activity;
    }

    public boolean onTouch(View view, MotionEvent event) {
        if (!TextUtils.isEmpty(this.activity.codeEdit2.getText().toString())) {
            this.activity.codeEdit2.setCursorVisible(true);
            this.activity.codeEdit2.setSelectAllOnFocus(true);
        }
        // Returning false keeps the event flowing to the field itself, so the tap still focuses
        // it.
        return false;
    }
}
