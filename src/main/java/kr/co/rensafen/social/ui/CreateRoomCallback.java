/*
 * Turns the request type of a finished request into a call to onRoomCreated: 1191, 1193 and 1194
 * pass false, 1192 passes true, and any other type is ignored.
 */
package kr.co.rensafen.social.ui;

import kr.co.rensafen.social.controller.ResultCallback;

class CreateRoomCallback implements ResultCallback {
	
	final SocialCreateRoomActivity activity;
	
	CreateRoomCallback(SocialCreateRoomActivity instance) {
		this.activity = instance;
	}
	
	@Override
	public void onResult(int requestType, Object resultCode, Object data) {
		switch (requestType) {
		case 1191:
		case 1193:
		case 1194:
			activity.onRoomCreated(false);
			break;
		case 1192:
			activity.onRoomCreated(true);
			break;
		default:
			break;
		}
	}
}
