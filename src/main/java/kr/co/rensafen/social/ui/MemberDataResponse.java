package kr.co.rensafen.social.ui;

import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.social.ui.adapter.SocialMemberAdapter;
import kr.co.rensafen.social.ui.data.SocialDataStore;

/**
 * Member list of the club (kick and delegation screens): the store's friend list, filled by the
 * request, is shown in the screen's own mode over its members list, from which a kick or a
 * hand-over (message 9917) removes the user; a failure shows the empty list.
 */
class MemberDataResponse implements ResultCallback {
	final SocialMemberActivity activity;

	MemberDataResponse(SocialMemberActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(final int resultCode, Object data, Object extra) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.resetView();
				activity.members.clear();
				if (resultCode == 0) {
					activity.members.addAll(SocialDataStore.getFriends());
				}
				activity.adapter = new SocialMemberAdapter(activity, activity.usage, activity.members, activity);
				activity.memberList.setAdapter(activity.adapter);
			}
		});
	}
}
