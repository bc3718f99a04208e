/*
 * Passes a tap on a group row's cancel text to the adapter's UserActionListener as onCancelClick
 * for that row's user. When no listener is set, the tap does nothing.
 */
package kr.co.rensafen.social.ui.adapter;

import android.view.View;

import kr.co.rensafen.social.ui.data.DataSocialUser;

class CancelInviteClickListener implements View.OnClickListener {
	private final DataSocialUser user;
	final SocialGroupAdapter adapter;

	CancelInviteClickListener(final SocialGroupAdapter adapter, final DataSocialUser user) {
		this.adapter = adapter;
		this.user = user;
	}

	@Override
	public void onClick(View v) {
		if (adapter.listener != null)
			adapter.listener.onCancelClick(user);
	}
}
