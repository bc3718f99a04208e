/*
 * Runnable that sets its WaitDialog's cancelable flag to true when run.
 */
package kr.co.rensafen.library;

class CancelEnabler implements Runnable {
	final WaitDialog owner;

	CancelEnabler(WaitDialog owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.cancelable = true;
	}
}
