/*
 * Passes a tap on a group row to the adapter's UserActionListener as onUserClick for that row's
 * user. The listener is called directly, so one must be set.
 */
package kr.co.rensafen.social.ui.adapter;

import android.view.View;

import kr.co.rensafen.social.ui.data.DataSocialUser;

class UserClickListener implements View.OnClickListener {
	private final DataSocialUser user;
	final SocialGroupAdapter adapter;

	UserClickListener(final SocialGroupAdapter adapter, final DataSocialUser user) {
		this.adapter = adapter;
		this.user = user;
	}

	@Override
	public void onClick(View v) {
		adapter.listener.onUserClick(user);
	}
}
