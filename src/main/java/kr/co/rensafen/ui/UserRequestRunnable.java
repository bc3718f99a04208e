/*
 * Starts a profile photo request for the given userId through ChatJobQueue; its
 * UserRequestCallback then passes the user's own usn back to the activity.
 */
package kr.co.rensafen.ui;

import kr.co.rensafen.client.controller.ChatJobQueue;
import kr.co.rensafen.social.controller.ResultCallback;

class UserRequestRunnable implements Runnable {
	final MessengerMain activity;
	private final String userId;
	
	UserRequestRunnable(MessengerMain activity, String userId) {
		this.activity = activity;
		this.userId = userId;
	}
	
	public void run() {
        ResultCallback userRequestCallback = new UserRequestCallback(this);
        ChatJobQueue.setProfilePhoto(userId, userRequestCallback);
	}
}
