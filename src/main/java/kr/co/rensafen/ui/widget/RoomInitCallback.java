package kr.co.rensafen.ui.widget;

import kr.co.rensafen.social.controller.ResultCallback;

/** Finishes the room loading on the UI thread. */
class RoomInitCallback implements ResultCallback {
	final ClubFragmentFactory owner;
	
	RoomInitCallback(ClubFragmentFactory owner) {
		this.owner = owner;
	}

	@Override
	public void onResult(int resultCode, Object obj, Object data) {
		// Only resultCode is passed on; the UI work runs through runOnUiThread.
		owner.getActivity().runOnUiThread(new RoomInitRunnable(this, resultCode));
	}
	
}
