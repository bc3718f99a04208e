/*
 * After a delete task, reports the activity's checked-contact count through updateHiddenCount and
 * then rebuilds its views.
 */
package kr.co.rensafen.ui.setting;

class RefreshListRunnable implements Runnable {
	
	RefreshListRunnable(EditHiddenFriendsDeleteRunnable runnable) {
		this.owner = runnable;
	}

	final EditHiddenFriendsDeleteRunnable owner;

	public void run() {
		owner.activity.updateHiddenCount(owner.activity.checkedContacts.size());
		owner.activity.initViews();
	}
}
