/*
 * Title field watcher on the image-change screen. After each edit it refreshes the length counter
 * and the save state.
 */
package kr.co.rensafen.social.ui;

import android.text.Editable;
import android.text.TextWatcher;

class TitleTextWatcher implements TextWatcher {
	final SocialRoomInfoImageChangeActivity activity;

	TitleTextWatcher(SocialRoomInfoImageChangeActivity activity) {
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
        if (this.activity.titleCountView != null) {
            // For example, a 12-character title shows 12/40.
            this.activity.titleCountView.setText(s.length() + "/40");
        }
        // && binds tighter than ||, so saving turns on when the title is non-empty and changed, or
        // whenever the image changed. For example, an empty title with a new image still enables
        // saving.
        if (s.length() > 0 && this.activity.isTitleChanged() || this.activity.imageChanged) {
            this.activity.updateSaveState(true);
        } else {
            this.activity.updateSaveState(false);
        }
    }
}
