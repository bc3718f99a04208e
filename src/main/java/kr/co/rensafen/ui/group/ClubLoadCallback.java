/*
 * Receives the result of SocialTaskQueue.getUserList, stores SocialDataStore's friend contacts as
 * the fragment's club members, and then rebuilds the list on the UI thread through
 * ClubLoadDoneRunnable, unless the fragment is detached.
 */
package kr.co.rensafen.ui.group;

import android.app.Activity;

import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.social.ui.data.SocialDataStore;

class ClubLoadCallback implements ResultCallback {
		final PickFriendsFragment parent;

		ClubLoadCallback(PickFriendsFragment parent) {
			this.parent = parent;
		}

		@Override
		public void onResult(int type, Object o, Object extra) {
			parent.clubMembers = SocialDataStore.getFriendContacts();
			Activity activity = parent.getActivity();
			if (activity == null) {
				return;
			}
			activity.runOnUiThread(new ClubLoadDoneRunnable(this));
		}
	}
