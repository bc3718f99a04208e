/*
 * Receives service results for the VAS activity. Only action code 4 is handled: the source object
 * is cast to a YouTube entry and its link is opened. The response argument is not used.
 */
package kr.co.rensafen.hug.ui;

import kr.co.rensafen.hug.youtube.YouTubeEntry;
import kr.co.rensafen.social.controller.ResultCallback;

class HugVasServiceListener implements ResultCallback {
	final HugVasActivity activity;

	@Override
	public void onResult(int action, Object from, Object response) {
		switch (action) {
		default:
			break;
		case 4:
			// Throws ClassCastException if action 4 ever arrives with a source that is not a
			// YouTubeEntry.
			activity.openEntryLink((YouTubeEntry) from);
			break;
		}
	}

	 HugVasServiceListener(HugVasActivity activity) {
		this.activity = activity;
	}
}
