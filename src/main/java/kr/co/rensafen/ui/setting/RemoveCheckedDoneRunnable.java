/*
 * Runs on the UI thread after RemoveCheckedRunnable finishes, refreshing the count from
 * checkedContacts and rebuilding the views.
 */
package kr.co.rensafen.ui.setting;

class RemoveCheckedDoneRunnable implements Runnable {
	
	RemoveCheckedDoneRunnable(RemoveCheckedRunnable task) {
		this.task = task;
	}

	final RemoveCheckedRunnable task;

	public void run() {
		task.activity.updateHiddenCount(task.activity.checkedContacts.size());
		task.activity.initViews();
	}
}
