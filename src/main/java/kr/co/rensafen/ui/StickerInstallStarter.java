/*
 * Wraps an AsyncTask so starting it can be passed around as a Runnable. run executes it with an
 * empty Void array, and an AsyncTask can be executed only once.
 */
package kr.co.rensafen.ui;

import android.os.AsyncTask;

class StickerInstallStarter implements Runnable {
	private final AsyncTask task;
	final StickerCategoryStoreDetail detail;
	
	StickerInstallStarter(StickerCategoryStoreDetail detail, AsyncTask task) {
		this.detail = detail;
		this.task = task;
	}
	
	@Override
	public void run() {
		task.execute(new Void[0]);
	}
	
}
