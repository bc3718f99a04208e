/*
 * Receives the result of a profile image load and posts an ImageUpdateTask to the main looper, so
 * the row is updated on the UI thread whichever thread the loader calls from. Only resultObject is
 * used, together with the row, position and contact given when the load started.
 */
package kr.co.rensafen.ui.adapter;

import android.os.Handler;
import android.os.Looper;

import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.ui.data.DataContact;

class ProfileImageCallback implements ResultCallback {

	private final DataContact contact;
	private final MemberListAdapter.ViewHolder holder;
	private final int position;
	/**
	 * Package-visible so that ImageUpdateTask can call the adapter's updateOnlineStatus.
	 */
	final MemberListAdapter owner;

	ProfileImageCallback(MemberListAdapter owner, MemberListAdapter.ViewHolder holder, int position, DataContact contact) {
		this.owner = owner;
		this.holder = holder;
		this.position = position;
		this.contact = contact;
	}
	
	@Override
	public void onResult(int resultCode, final Object resultObject, final Object resultValue) {
		new Handler(Looper.getMainLooper()).post(new ImageUpdateTask(this, resultObject, holder, position, contact));
	}

}
