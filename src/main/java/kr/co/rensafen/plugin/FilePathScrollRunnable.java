/*
 * Runnable that, when run, scrolls the path controller fully to the right with View.FOCUS_RIGHT.
 */
package kr.co.rensafen.plugin;

import android.view.View;

class FilePathScrollRunnable implements Runnable {
	final FilePathController controller;

	FilePathScrollRunnable(FilePathController controller) {
		this.controller = controller;
	}

	@Override
	public void run() {
		controller.fullScroll(View.FOCUS_RIGHT);
	}
}
