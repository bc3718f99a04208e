/*
 * Handles a privilege reload for the member screen. Code 0 stores the returned
 * DataSocialPrivilege. Other codes hide progress, and -10000 also finishes the screen and stops.
 * Every remaining path updates the invite button on the UI thread and then refreshes members with
 * the refresh flag given at construction.
 */
package kr.co.rensafen.social.ui;

import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.social.ui.data.DataSocialPrivilege;

class ReloadCallback implements ResultCallback {
    final SocialRoomMemberActivity activity;
    private final boolean refresh;

    ReloadCallback(SocialRoomMemberActivity activity, boolean refresh) {
        this.activity = activity;
        this.refresh = refresh;
    }

    @Override
    public void onResult(int rcode, Object retObj, Object listener) {
        if (rcode == 0) {
            this.activity.privilege = (DataSocialPrivilege) retObj;
        } else {
            this.activity.hideProgress();
        	if (rcode == -10000) {
        		this.activity.finish();
        		return;
        	}
        }
        // For failing codes other than -10000, InviteButtonTask reads whatever privilege was
        // stored before.
        this.activity.runOnUiThread(new InviteButtonTask(this));
        this.activity.refreshMembers(this.refresh);
    }
}
