package kr.co.rensafen.social.ui.editor;

import android.text.Editable;
import android.text.TextWatcher;

class SocialPostTextWatcher implements TextWatcher {
	final SocialPostActivity activity;

	SocialPostTextWatcher(SocialPostActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	@Override
	public void afterTextChanged(Editable s) {
		// Post type 10 gates send on the event title and type 11 on a complete poll. Other
		// types leave the send state unchanged.
		if(activity.postType == 10) {
			if(activity.scheduleSection.hasTitle()) {
				activity.setPostMenuEnabled(true);
			}
			else {
				activity.setPostMenuEnabled(false);
			}
		}
		else if(activity.postType == 11) {
			if(activity.pollSection.isComplete()) {
				activity.setPostMenuEnabled(true);
			}
			else {
				activity.setPostMenuEnabled(false);
			}
		}
	}
}
