/*
 * Intercepts the back key before the input method handles it, so that an open emoticon panel
 * closes before anything else happens.
 */
package kr.co.rensafen.social.ui.replylist;

import android.view.KeyEvent;

import kr.co.rensafen.library.EditTextPreIme;

class BackKeyListener implements EditTextPreIme.OnKeyPreImeListener {

	final SocialReplyListActivity activity;

	BackKeyListener(SocialReplyListActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreImeKey(int keyCode, KeyEvent event) {
		boolean cancel = false;
		// Returning true consumes the back press. That only happens when the sticker panel exists
		// and the emoticon flag is set; otherwise the key passes on.
		if( keyCode == KeyEvent.KEYCODE_BACK && activity.stickerPanel != null && activity.emoticonShown) {
			activity.toggleEmoticonPanel();
			cancel = true;
		}
		return cancel;
	}

}
