/*
 * Focus listener that applies the focus state to the activity's phoneNumberEdit, whatever view it
 * is attached to.
 */
package kr.co.rensafen.ui;

import android.view.View;

class NameFocusListener implements View.OnFocusChangeListener {
    final InstallActivity activity;

    NameFocusListener(InstallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        this.activity.setFieldState(hasFocus, this.activity.phoneNumberEdit);
    }
}
