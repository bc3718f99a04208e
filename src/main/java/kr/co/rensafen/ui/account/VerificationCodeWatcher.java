/*
 * Text watcher that asks the activity to recompute its button state after every edit of the
 * watched field; the before and during hooks do nothing.
 */
package kr.co.rensafen.ui.account;

import android.text.Editable;
import android.text.TextWatcher;

class VerificationCodeWatcher implements TextWatcher {
    final AccountMdnActivity activity;

    VerificationCodeWatcher(AccountMdnActivity activity) {
        this.activity = activity;
    }

    public void afterTextChanged(Editable s) {
        this.activity.updateButtonState();
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
