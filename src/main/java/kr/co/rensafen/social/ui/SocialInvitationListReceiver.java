/*
 * Broadcast receiver that reloads the activity's invitations and then asks the list adapter, when
 * there is one, to redraw.
 */
package kr.co.rensafen.social.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Reloads the invitation list when the alarm or invitation list changes.
 */
class SocialInvitationListReceiver extends BroadcastReceiver {
	final SocialInvitationListActivity activity;

	SocialInvitationListReceiver(SocialInvitationListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.refreshInvitations();
		// The adapter may not exist yet, in which case only the reload runs.
		if (activity.adapter != null) {
			activity.adapter.notifyDataSetChanged();
		}
	}
}
