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
		// SEND, DONE, GO and NEXT all send. Returning false leaves the default handling in place.
		if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE
				|| actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_NEXT)
			activity.sendButton.performClick();
		return false;
	}
	
	final MessagePopupActivity activity;
}
