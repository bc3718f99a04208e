/*
 * Handler that passes messages with what 1, 2, 4 or 5 to onPostResult, using arg1 as the result;
 * any other code is dropped.
 */
package kr.co.rensafen.social.ui.editor;

import android.os.Handler;
import android.os.Message;

class SocialPostMessageHandler extends Handler {
	final SocialPostActivity activity;
	SocialPostMessageHandler(SocialPostActivity activity) {
		this.activity = activity;
	}
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
		case 2:
		case 4:
		case 5:
			activity.onPostResult(msg.arg1);			
			break;
		}
	}
}
