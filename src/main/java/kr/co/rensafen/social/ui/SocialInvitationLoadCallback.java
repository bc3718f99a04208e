/*
 * Hides loading, then handles the room load. On success it looks up socialId among open rooms and
 * then among joined rooms. A joined room posts a task that shows the invitation, and no room at
 * all posts the no-room task. On failure the screen finishes.
 */
package kr.co.rensafen.social.ui;

import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.social.ui.data.SocialDataStore;

class SocialInvitationLoadCallback implements ResultCallback {

	final SocialInvitationActivity activity;

	SocialInvitationLoadCallback(SocialInvitationActivity component) {
		super();
		activity = component;
	}

	@Override
	public void onResult(int resultCode, Object data, Object extra) {
		activity.hideLoading();
		// 룸 정보가 정상적으로 만들어 졌으면.
		if (resultCode == 0) {
			activity.room = SocialDataStore.getOpenRoom(activity.socialId);
			// 새로 갱신된 오픈 룸이 없는 경우.
			if (activity.room == null) {
				activity.room = SocialDataStore.getJoinedRoom(activity.socialId);
				// 그룹의 조인 여부도 체크.
				if (activity.room != null) {
					activity.runOnUiThread(new SocialInvitationRetryTask(this));
				} else {
					activity.runOnUiThread(new SocialInvitationNoRoomTask(this));
				}
			}
		} else {
			activity.finish();
		}
	}

}
