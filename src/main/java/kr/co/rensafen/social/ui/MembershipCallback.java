/*
 * Result handler for a room lookup. It copies the room's default-invitation and invitable flags
 * into the member activity, then loads members without refreshing.
 */
package kr.co.rensafen.social.ui;

import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.social.ui.data.DataSocialRoom;

class MembershipCallback implements ResultCallback {
	final SocialRoomMemberActivity activity;

	MembershipCallback(SocialRoomMemberActivity activity) {
		this.activity = activity;
	}

    @Override
    public void onResult(int rcode, Object retObj, Object listener) {
        // The cast is made whatever rcode is, so retObj must be a DataSocialRoom and must not be
        // null.
        DataSocialRoom room = (DataSocialRoom) retObj;
        this.activity.allowInvite = room.getDefaultInvitation();
        this.activity.canInvite = room.isInvitable();
        this.activity.loadMembers(false);
    }
}
