package kr.co.rensafen.ui.messeagepopup;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SendActionListener implements
		TextView.OnEditorActionListener {
	SendActionListener(MessagePopupActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// IME_ACTION_SEND and the raw codes 6, 2 and 5 (EditorInfo DONE, GO and NEXT) all send.
		// Returning false leaves the default handling in place.
		if (actionId == EditorInfo.IME_ACTION_SEND || actionId == 6 || actionId == 2 || actionId == 5)
			activity.sendButton.performClick();
		return false;
	}
	
	final MessagePopupActivity activity;
}
