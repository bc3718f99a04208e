/*
 * Deletes each file in the temporary directory whose name contains "PROF", then returns false.
 */
package kr.co.rensafen.client.controller;

import java.io.File;

import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.library.StorageDirectories;

class ProfileFileCleaner extends BaseNamedItem {
	public ProfileFileCleaner() {
	}
	@Override
	public boolean isEnabled() {
		File[] files = new File(StorageDirectories.getTempDirectory()).listFiles();
		
		for (File file : files) {
		    if (file.getName().contains("PROF")) {
		        file.delete();
		    }
		}
		return false;
	}
}
