/*
 * Runnable that re-enables the items of the activity's list adapter when run, skipping the call
 * when the activity's list view or adapter is null.
 */
package kr.co.rensafen.plugin;

class DropboxReloadRunnable implements Runnable {
	final DropboxActivity.ListLoadTask loadTask;

	DropboxReloadRunnable(DropboxActivity.ListLoadTask loadTask) {
		this.loadTask = loadTask;
	}

	@Override
	public void run() {
		if (this.loadTask.activity.listView != null && this.loadTask.activity.adapter != null) {
			this.loadTask.activity.adapter.setItemsEnabled(true);
		}
	}
}
