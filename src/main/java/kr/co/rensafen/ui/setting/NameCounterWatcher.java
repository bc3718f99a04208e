/*
 * After each edit, updates the profile input screen's length counter in the form "(length/max)".
 * For example, 7 characters with a maxLength of 20 give "(7/20)". Unlike BrandBuddyNameWatcher, it
 * changes nothing else.
 */
package kr.co.rensafen.ui.setting;

import android.text.Editable;
import android.text.TextWatcher;

class NameCounterWatcher implements TextWatcher {
    final ProfileInputActivity activity;

    NameCounterWatcher(ProfileInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        activity.lengthText.setText("(" + s.length() + "/" + activity.maxLength + ")");
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int n, int n2, int n3) {
    }
}
