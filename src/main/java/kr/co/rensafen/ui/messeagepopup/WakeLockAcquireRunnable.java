/*
 * Acquires the sticker popup's wake lock with a zero timeout, if one exists; posted one second
 * after the first onResume.
 */
package kr.co.rensafen.ui.messeagepopup;

class WakeLockAcquireRunnable implements Runnable {
	WakeLockAcquireRunnable(MessagePopupStickerActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.wakeLock != null) {
			activity.wakeLock.acquire(0);
		}
	}
	
	final MessagePopupStickerActivity activity;
}
