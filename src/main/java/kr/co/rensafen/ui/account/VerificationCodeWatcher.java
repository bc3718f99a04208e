package kr.co.rensafen.ui.account;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Rechecks the button state after each edit to a verification code field. The other two callbacks
 * do nothing.
 */
class VerificationCodeWatcher implements TextWatcher {
    final AccountMdnActivity activity;

    VerificationCodeWatcher(AccountMdnActivity paramAccountMdnActivity) {
        this.activity = paramAccountMdnActivity;
    }

    public void afterTextChanged(Editable paramEditable) {
        this.activity.updateButtonState();
    }

    public void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {
    }

    public void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {
    }
}
