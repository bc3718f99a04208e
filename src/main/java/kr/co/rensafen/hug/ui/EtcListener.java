/*
 * Receives result callbacks for the attachment screen. Only for status 4 does it cast the result
 * to a YouTube entry and open it; every other status is ignored.
 */
package kr.co.rensafen.hug.ui;

import kr.co.rensafen.hug.youtube.YouTubeEntry;
import kr.co.rensafen.social.controller.ResultCallback;

class EtcListener implements ResultCallback {
	final ChatRoomHugAttachmentEtc etc;

	EtcListener(ChatRoomHugAttachmentEtc etc) {
		this.etc = etc;
	}

	@Override
	public void onResult(int status, Object result, Object extra) {
		switch (status) {
			case 4:
				etc.openYouTubeEntry((YouTubeEntry) result);
				break;
		}
	}
}
