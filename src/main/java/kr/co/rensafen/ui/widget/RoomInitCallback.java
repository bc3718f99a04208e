/*
 * Moves a room-load result to the UI thread by posting a RoomInitRunnable with the result code. If
 * the fragment no longer has an activity, the result is dropped.
 */
package kr.co.rensafen.ui.widget;

import android.app.Activity;

import kr.co.rensafen.social.controller.ResultCallback;

/** Finishes the room loading on the UI thread. */
class RoomInitCallback implements ResultCallback {
	final ClubFragmentFactory owner;
	
	RoomInitCallback(ClubFragmentFactory owner) {
		this.owner = owner;
	}

	@Override
	public void onResult(int resultCode, Object obj, Object data) {
		Activity activity = owner.getActivity();
		if (activity == null) {
			return;
		}
		activity.runOnUiThread(new RoomInitRunnable(this, resultCode));
	}
	
}
