/*
 * Forwards statuses -1 and 0 to the activity's recordHandler as empty messages whose what is the
 * status; any other status is dropped.
 */
package kr.co.rensafen.sticker.app;

import kr.co.rensafen.social.controller.ResultCallback;

class StatusMessageCallback implements ResultCallback {

	final MovieStickerMakeActivity activity;

	StatusMessageCallback(MovieStickerMakeActivity instance) {
		this.activity = instance;
	}

	@Override
	public void onResult(int status, Object item, Object extra) {
		switch (status) {
		case -1:
		case 0:
			activity.recordHandler.sendEmptyMessage(status);
			break;
		}
	}
}
