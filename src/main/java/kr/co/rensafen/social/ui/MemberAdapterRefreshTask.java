/*
 * Runnable that tells the member adapter its data changed so the list redraws. It must run on the
 * UI thread.
 */
package kr.co.rensafen.social.ui;

class MemberAdapterRefreshTask implements Runnable {
	final SocialRoomMemberActivity activity;

	MemberAdapterRefreshTask(SocialRoomMemberActivity activity) {
		this.activity = activity;
	}

    @Override
    public void run() {
        this.activity.memberAdapter.notifyDataSetChanged();
    }
}
