package kr.co.rensafen.social.ui;

import java.util.List;

import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.social.ui.data.IdAndFlag;

/**
 * Takes the clubs the inviter invited me to. With the club list already loaded the outcome is
 * decided at once; otherwise the list is loaded first.
 */
class MultiInviteDataResponse implements ResultCallback {
	final SocialMultiInviteActivity activity;

	MultiInviteDataResponse(SocialMultiInviteActivity activity) {
		this.activity = activity;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onResult(int resultCode, Object result, Object extra) {
		activity.invitees = (List<IdAndFlag>) result;
		if (activity.isNothingToInvite()) {
			activity.confirmInvite();
		} else {
			activity.sendInvites();
		}
	}
}
