/*
 * Reads an Integer from the result and swaps the pending update: it drops update 2 and queues
 * update 5 with that value, the reverse of AlarmListResultCallback.
 */
package kr.co.rensafen.social.ui;

import kr.co.rensafen.social.controller.ResultCallback;

class SocialInviteTabCallback implements ResultCallback {
	
	final AlarmListReceiver holder;
	
	SocialInviteTabCallback(AlarmListReceiver holder) {
		this.holder = holder;
	}
	
	@Override
	public void onResult(int resultCode, Object data, Object extra) {
		int delIndex = ((Integer)data).intValue();
		holder.activity.viewUpdater.removeUpdate(2);
		holder.activity.viewUpdater.requestUpdate(5, delIndex);
	}

}
