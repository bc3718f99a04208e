/*
 * Runs on the UI thread after a video attachment has been sent. If the gallery's progress dialog
 * is still showing, it dismisses the dialog and closes the gallery.
 */
package kr.co.rensafen.hug.ui;

class DismissDialogTask implements Runnable {
	final IntentDataTask task;

	DismissDialogTask(IntentDataTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		if (task.gallery.progressDialog != null && task.gallery.progressDialog.isShowing()) {
			task.gallery.progressDialog.dismiss();
			task.gallery.finish();
		}
	}
}
