/*
 * When run, deletes the snapshot directory named by StorageDirectories, with everything inside it,
 * through ImageUtils.deleteRecursively.
 */
package kr.co.rensafen.sticker.app;

import java.io.File;

import kr.co.rensafen.library.StorageDirectories;
import kr.co.rensafen.sticker.image.ImageUtils;

class CacheClearTask implements Runnable {

	final TestSelfSticker.StickerTestMenu owner;

	CacheClearTask(TestSelfSticker.StickerTestMenu instance) {
		owner = instance;
	}

	@Override
	public void run() {
		// The directory path is read again on each run and wrapped in a fresh File.
		ImageUtils.deleteRecursively(new File(StorageDirectories.getSnapshotDirectory()));
	}

}
