package kr.co.rensafen.ui.widget;

import kr.co.rensafen.social.controller.ResultCallback;

/** Receives the invitation count and updates the banner on the UI thread. */
class UnreadCountCallback implements ResultCallback {
	final ClubFragmentFactory owner;
	
	UnreadCountCallback(ClubFragmentFactory owner) {
		this.owner = owner;
	}

	@Override
	public void onResult(int resultCode, Object obj, Object data) {
		// obj must be a non-null Integer, or this throws before reaching the UI thread.
		int count = (Integer)obj; 
		owner.getActivity().runOnUiThread(new UnreadCountUpdater(this, count));
	}
	
}
