package kr.co.rensafen.social.ui;

import kr.co.rensafen.social.controller.ResultCallback;

class AlarmListCallback implements ResultCallback {

	final SocialAlarmListActivity activity;

	AlarmListCallback(SocialAlarmListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(int resultCode, Object data, Object tag) {

		// Drops a pending update 2, then requests update 5 with data as an int; data must be a non-null Integer.
		activity.viewUpdater.removeUpdate(2);
		activity.viewUpdater.requestUpdate(5,
				((Integer) data).intValue());
	}

}
