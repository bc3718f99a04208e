/*
 * Result handler for a member's privilege lookup. Whatever rcode is, it hides progress and posts
 * UserPrivilegeTask with the returned object. That task treats a null result as a failure.
 */
package kr.co.rensafen.social.ui;

import kr.co.rensafen.social.controller.ResultCallback;

class UserCallback implements ResultCallback {
	final SocialRoomMemberActivity activity;

	UserCallback(SocialRoomMemberActivity activity) {
		this.activity = activity;
	}

    @Override
    public void onResult(int rcode, final Object retObj, Object listener) {
        this.activity.hideProgress();
        this.activity.runOnUiThread(new UserPrivilegeTask(this, retObj));
    }
}
