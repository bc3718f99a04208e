/*
 * Whatever the request's result, reports the current user's own usn to the activity through
 * onContactIdReceived.
 */
package kr.co.rensafen.ui;

import kr.co.rensafen.social.controller.ResultCallback;

class UserRequestCallback implements ResultCallback {
	final UserRequestRunnable parent;
	
	UserRequestCallback(UserRequestRunnable parent) {
		this.parent = parent;
	}
	
	public void onResult(int code, Object obj, Object extra) {
		parent.activity.onContactIdReceived(DataContainer.getMyUsn());
	}
}
