/*
 * Touch listener that, when authEdit1 holds text, shows its cursor and makes it select all text on
 * focus.
 */
package kr.co.rensafen.ui;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

class NameTouchListener implements View.OnTouchListener {
    final InstallActivity activity;

    NameTouchListener(InstallActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!TextUtils.isEmpty(this.activity.authEdit1.getText().toString())) {
            this.activity.authEdit1.setCursorVisible(true);
            this.activity.authEdit1.setSelectAllOnFocus(true);
        }
        // Returning false leaves the touch unconsumed, so the view still handles focus and cursor
        // placement normally.
        return false;
    }
}
