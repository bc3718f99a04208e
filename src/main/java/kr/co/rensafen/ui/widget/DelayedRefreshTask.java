/*
 * Collapses the fragment's contact picker once contact-change broadcasts stop arriving for about
 * two seconds. RefreshReceiver resets waitTicks to 0 on each broadcast, and this loop adds one per
 * second until it reaches 2.
 */
package kr.co.rensafen.ui.widget;

class DelayedRefreshTask implements Runnable {
	final RefreshReceiver refreshReceiver;
	
	DelayedRefreshTask(RefreshReceiver refreshReceiver) {
		this.refreshReceiver = refreshReceiver;
	}
	
	@Override
	public void run() {
		// wait until no change has arrived for two seconds
		while (refreshReceiver.waitTicks < 2) {
			try {
				Thread.sleep(1000);
				refreshReceiver.waitTicks++;
			} catch (InterruptedException e) {
				e.printStackTrace();
				break;
			}
		}
		
		if (refreshReceiver.fragment.pickerView != null)
			refreshReceiver.fragment.pickerView.collapseToDefault();
		
		// Returning to -1 marks the task finished, so the next broadcast starts a new thread.
		refreshReceiver.waitTicks = -1;
	}
}
