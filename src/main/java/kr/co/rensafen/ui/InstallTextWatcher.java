/*
 * Text watcher that asks the InstallActivity to re-evaluate its join button after every edit; the
 * other two callbacks do nothing.
 */
package kr.co.rensafen.ui;

import android.text.Editable;
import android.text.TextWatcher;

class InstallTextWatcher implements TextWatcher {
    final InstallActivity activity;

    InstallTextWatcher(InstallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        this.activity.updateJoinButton();
    }
}
