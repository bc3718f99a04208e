/*
 * Runnable that, when run, has the SelfStickerManager singleton reload its stickers, the same as
 * RefreshTask.
 */
package kr.co.rensafen.selfsticker;

class SessionRefreshTask implements Runnable {
	final StickerSyncManager mStickerSyncManager;
	SessionRefreshTask(StickerSyncManager stickerSyncManager) {
		mStickerSyncManager = stickerSyncManager;
	}
	@Override
	public void run() {
		SelfStickerManager.getInstance().reload();
	}

}
