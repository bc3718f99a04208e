/*
 * Runnable that, when run, reloads the sticker data held by the SelfStickerManager singleton.
 */
package kr.co.rensafen.selfsticker;

class RefreshTask implements Runnable {
	final StickerSyncManager mStickerSyncManager;
	RefreshTask(StickerSyncManager stickerSyncManager) {
		mStickerSyncManager = stickerSyncManager;
	}

	@Override
	public void run() {
		SelfStickerManager.getInstance().reload();
	}

}
