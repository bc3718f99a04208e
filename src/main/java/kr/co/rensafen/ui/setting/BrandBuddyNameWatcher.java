/*
 * Keeps the brand buddy name screen in step with its text field. After each edit it shows or hides
 * the clear button, updates the length counter and enables the menu only while there is text.
 */
package kr.co.rensafen.ui.setting;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class BrandBuddyNameWatcher implements TextWatcher {
    final ProfileInputNameForBrandBuddyActivity activity;

    BrandBuddyNameWatcher(ProfileInputNameForBrandBuddyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The clear button may be absent, so it is only toggled when it exists; GONE also frees
        // its layout space.
        if (activity.clearButton != null) {
            if (s.length() > 0) {
                activity.clearButton.setVisibility(View.VISIBLE);
            } else {
                activity.clearButton.setVisibility(View.GONE);
            }
        }
        // For example, 4 typed characters with a maxLength of 20 show "(4/20)".
        activity.lengthText.setText(new StringBuilder("(" + s.length() + "/" + activity.maxLength + ")").toString());
        // An empty field turns the menu off, and any text turns it back on.
        if (s.length() == 0) {
            activity.setMenuEnabled(false);
        } else {
            activity.setMenuEnabled(true);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
