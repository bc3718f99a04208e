/*
 * Runnable that runs after a successful delete. It removes the first phone number from
 * SocialDataStore and redraws the member list. A null array, an empty array or an empty first
 * number makes it do nothing.
 */
package kr.co.rensafen.social.ui;

import kr.co.rensafen.social.ui.data.SocialDataStore;

class MemberRemovedTask implements Runnable {
	final MemberReceiver receiver;
	private final String[] phoneNumber;

	MemberRemovedTask(MemberReceiver receiver, String[] phoneNumber) {
		this.receiver = receiver;
		this.phoneNumber = phoneNumber;
	}

    @Override
    public void run() {
        if (this.phoneNumber != null && this.phoneNumber.length >= 1 && !"".equals(this.phoneNumber[0])) {
            SocialDataStore.removeUser(this.phoneNumber[0]);
            // The redraw needs both the adapter and the list view to exist.
            if (this.receiver.activity.memberAdapter != null && this.receiver.activity.memberListView != null) {
                this.receiver.activity.memberAdapter.notifyDataSetChanged();
            }
        }
    }
}
