package kr.co.rensafen.ui.setting;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the typed number in the screen's phoneNumber and allows saving only while it is not empty.
 */
class PhoneNumberTextWatcher implements TextWatcher {
    final ProfilePhoneNumberForBrandBuddyActivity activity;

    PhoneNumberTextWatcher(ProfilePhoneNumberForBrandBuddyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        activity.phoneNumber = s.toString();
        activity.setMenuEnabled(s.length() > 0);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
