/*
 * Runs a search on the invite screen only when the edited text differs from the last text seen.
 * Blank text (empty or only whitespace, per StringUtils.isBlank) calls search(false), and any
 * other text calls search(true). Any exception is printed rather than thrown.
 */
package kr.co.rensafen.ui.widget;

import android.text.Editable;
import android.text.TextWatcher;

class InputTextWatcher implements TextWatcher {
	final InviteSmsActivity activity;
	
	InputTextWatcher(InviteSmsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) { }

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

	@Override
	public void afterTextChanged(Editable s) {
		try{
			activity.currentText = s.toString();
			if(!activity.currentText.equals(activity.lastText)){
				activity.lastText = new String(activity.currentText);
				if(org.apache.commons.lang3.StringUtils.isBlank(activity.currentText)) {
					activity.search(false);
				}else {
					activity.search(true);
				}
			}
		} catch(Exception ex) { ex.printStackTrace(); }


	}
	
}
