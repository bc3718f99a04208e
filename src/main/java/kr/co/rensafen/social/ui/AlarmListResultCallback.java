package kr.co.rensafen.social.ui;

import kr.co.rensafen.social.controller.ResultCallback;

class AlarmListResultCallback implements ResultCallback {

	final AlarmListReceiver holder;

	AlarmListResultCallback(AlarmListReceiver holder) {
		this.holder = holder;
	}

	@Override
	public void onResult(int resultCode, Object data, Object extra) {
		// data must be an Integer index. Pending update 5 is dropped before update 2 is requested
		// with it.
		int delIndex = ((Integer)data).intValue();
		holder.activity.viewUpdater.removeUpdate(5);
		holder.activity.viewUpdater.requestUpdate(2, delIndex);
	}

}
