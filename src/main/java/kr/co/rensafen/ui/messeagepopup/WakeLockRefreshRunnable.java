/*
 * When the message popup has a wake lock, acquires it with a zero timeout and refreshes the pager
 * adapter, which must then be non-null.
 */
package kr.co.rensafen.ui.messeagepopup;

class WakeLockRefreshRunnable implements Runnable {
	WakeLockRefreshRunnable(MessagePopupActivity activity) {
		super();
		
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.wakeLock != null) {
			activity.wakeLock.acquire(0);
			activity.pagerAdapter.notifyDataSetChanged();
		}
	}
	
	final MessagePopupActivity activity;
}
