package kr.co.rensafen.ui.account;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

class ThirdFieldTouchListener implements View.OnTouchListener {
    final AccountMdnActivity activity;

    ThirdFieldTouchListener(AccountMdnActivity paramAccountMdnActivity) {
        this.activity = paramAccountMdnActivity;
    }

    /**
     * Same rule for the third code field: cursor and select-all only when it has text. The touch
     * is not consumed.
     */
    public boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
        if (!TextUtils.isEmpty(this.activity.codeEdit3.getText().toString())) {
            this.activity.codeEdit3.setCursorVisible(true);
            this.activity.codeEdit3.setSelectAllOnFocus(true);
        }
        return false;
    }
}
