/*
 * Deletes the app's storage directory first, then recreates the directory structure.
 */
package kr.co.rensafen;

import kr.co.rensafen.library.StorageDirectories;

class LibraryInitRunnable implements Runnable {

	@Override
	public void run() {
		StorageDirectories.deleteAppDirectory();
		StorageDirectories.initDirectories();
	}

}
