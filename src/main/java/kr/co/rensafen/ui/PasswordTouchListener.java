package kr.co.rensafen.ui;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

class PasswordTouchListener implements View.OnTouchListener {
    final InstallActivity activity;

    PasswordTouchListener(InstallActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Select-all on focus is turned on only when authEdit2 has text; returning false lets the
        // touch go on to the field.
        if (!TextUtils.isEmpty(this.activity.authEdit2.getText().toString())) {
            this.activity.authEdit2.setCursorVisible(true);
            this.activity.authEdit2.setSelectAllOnFocus(true);
        }
        return false;
    }
}
