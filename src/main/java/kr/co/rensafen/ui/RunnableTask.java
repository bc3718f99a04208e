/*
 * Wraps a Runnable and runs it on the calling thread each time isEnabled is checked, returning
 * false.
 */
package kr.co.rensafen.ui;

import kr.co.rensafen.library.BaseNamedItem;

class RunnableTask extends BaseNamedItem {
	Runnable runnable;

	public RunnableTask(Runnable runnable) {
		this.runnable = runnable;
	}

	@Override
	public boolean isEnabled() {
		runnable.run();
		return false;
	}
}
