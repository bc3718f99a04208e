/*
 * On the UI thread, removes dialog 100 and attaches the user adapter to the list when both exist.
 * It skips everything if the activity is finishing.
 */
package kr.co.rensafen.social.ui;

class TransferAdapterRunnable implements Runnable {

	final TransferListCallback parent;

	public TransferAdapterRunnable(TransferListCallback parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		if (!parent.activity.isFinishing()) {
			parent.activity.removeDialog(100);

			if (parent.activity.userList != null && parent.activity.userAdapter != null) {
				parent.activity.userList.setAdapter(parent.activity.userAdapter);
			}
		}
	}

}
