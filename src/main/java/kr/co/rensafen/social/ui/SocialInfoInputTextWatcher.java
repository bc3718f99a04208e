/*
 * Updates the input screen on each text change: it shows the clear button only while there is
 * text, and it rewrites the length label with the current character count.
 */
package kr.co.rensafen.social.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import kr.co.rensafen.R;

class SocialInfoInputTextWatcher implements TextWatcher {

	final SocialInfoInputActivity activity;

	SocialInfoInputTextWatcher(SocialInfoInputActivity component) {
		super();
		activity = component;
	}

	public void afterTextChanged(Editable s) {
	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The screen may have no clear button, so the button is toggled only when it exists.
		if (activity.clearButton != null) {
			int length = s.length();
			if (length > 0) {
				activity.clearButton.setVisibility(View.VISIBLE);
			} else {
				activity.clearButton.setVisibility(View.GONE);
			}
		}
		// 1: room name input, otherwise description input
		if (activity.editType == 1) {
			// The count is formatted into the string resource, so typing "abc" puts 3 into the
			// name-length text.
			activity.lengthView.setText(activity.getString(
					R.string.social_info_input_name_length, s.length()));
		} else {
			activity.lengthView.setText(activity.getString(
					R.string.social_info_input_desc_length, s.length()));
		}
	}
}
