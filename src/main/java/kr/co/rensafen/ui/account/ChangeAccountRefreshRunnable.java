/*
 * Runs on the UI thread and has ChangeAccountActivity redraw through refreshView after an MDN
 * change.
 */
package kr.co.rensafen.ui.account;

class ChangeAccountRefreshRunnable implements Runnable {
	final ChangeAccountCallback listener;
	

	ChangeAccountRefreshRunnable(ChangeAccountCallback listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.activity.refreshView();
	}
}
