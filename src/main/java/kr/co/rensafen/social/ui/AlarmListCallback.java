package kr.co.rensafen.social.ui;

import kr.co.rensafen.social.controller.ResultCallback;

class AlarmListCallback implements ResultCallback {

	final SocialAlarmListActivity activity;

	AlarmListCallback(SocialAlarmListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(int resultCode, Object data, Object tag) {

		// Sends message 2, then message 5 with data as an int; data must be a non-null Integer.
		activity.uiHandler.send(2);
		activity.uiHandler.sendWithArg(5,
				((Integer) data).intValue());
	}

}
