package kr.co.rensafen.social.ui;

import kr.co.rensafen.social.controller.ResultCallback;

/**
 * Result of loading the invitation list (type 2). Built from the refresh receiver it moves the
 * pending updates; built from the screen on its first load it updates the alarm adapter.
 */
class AlarmListResultCallback implements ResultCallback {

	final AlarmListReceiver holder;
	final SocialAlarmListActivity activity;

	AlarmListResultCallback(AlarmListReceiver holder) {
		this.holder = holder;
		this.activity = holder.activity;
	}

	AlarmListResultCallback(SocialAlarmListActivity activity) {
		this.holder = null;
		this.activity = activity;
	}

	@Override
	public void onResult(int resultCode, Object data, Object extra) {
		if (holder != null) {
			// data must be an Integer index. Pending update 5 is dropped before update 2 is requested
			// with it.
			int delIndex = ((Integer)data).intValue();
			holder.activity.viewUpdater.removeUpdate(5);
			holder.activity.viewUpdater.requestUpdate(2, delIndex);
		} else {
			activity.viewUpdater.removeUpdate(5);
			// data must be a non-null Integer count. The status is not checked before it is used.
			activity.viewUpdater.requestUpdate(2, ((Integer) data).intValue());
		}
	}

}
