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
	public boolean onEditorAction(TextView v, int i, KeyEvent keyevent) {
		// IME_ACTION_SEND and the raw codes 6, 2 and 5 (EditorInfo DONE, GO and NEXT) all send.
		// Returning false leaves the default handling in place.
		if (i == EditorInfo.IME_ACTION_SEND || i == 6 || i == 2 || i == 5)
			activity.sendButton.performClick();
		return false;
	}
	
	final MessagePopupActivity activity;
}
