/*
 * Result handler that ignores both the code and the result. It posts RoomInfoReloadTask to the UI
 * thread, so the member list rebuilds after any outcome.
 */
package kr.co.rensafen.social.ui;

import kr.co.rensafen.social.controller.ResultCallback;

class RoomInfoCallback implements ResultCallback {
	final SocialRoomMemberActivity activity;

	RoomInfoCallback(SocialRoomMemberActivity activity) {
		this.activity = activity;
	}

    @Override
    public void onResult(final int rcode, Object retObj, Object listener) {
    	this.activity.runOnUiThread(new RoomInfoReloadTask(this));
    }
}
