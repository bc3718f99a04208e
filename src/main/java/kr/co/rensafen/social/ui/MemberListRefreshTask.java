/*
 * Does the same adapter refresh as MemberAdapterRefreshTask, but is reached through a
 * MemberReceiver, which posts it to the UI thread.
 */
package kr.co.rensafen.social.ui;

class MemberListRefreshTask implements Runnable {
	final MemberReceiver receiver;

	MemberListRefreshTask(MemberReceiver receiver) {
		this.receiver = receiver;
	}

    @Override
    public void run() {
        this.receiver.activity.memberAdapter.notifyDataSetChanged();
    }
}
