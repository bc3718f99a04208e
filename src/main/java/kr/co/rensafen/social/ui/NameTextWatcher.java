/*
 * Keeps the title counter and the menu state in step with the title field. After each edit the
 * counter shows the length over 40, for example "12/40" for twelve characters. The menu is enabled
 * only while the text is not empty.
 */
package kr.co.rensafen.social.ui;

import android.text.Editable;
import android.text.TextWatcher;

class NameTextWatcher implements TextWatcher {
	
	final SocialCreateRoomActivity activity;
	
	NameTextWatcher(SocialCreateRoomActivity instance) {
		this.activity = instance;
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
	
	@Override
	public void afterTextChanged(Editable s) {
		if (activity.titleCount != null) {
			activity.titleCount.setText(s.length() + "/40");
		}
		
		if (s.length() > 0) {
			activity.setMenuEnabled(true);
		} else {
			activity.setMenuEnabled(false);
		}
	}
}
