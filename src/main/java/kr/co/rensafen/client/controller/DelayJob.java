/*
 * Job that deletes web cache files, passing 500 to the storage helper, and always returns false.
 */
package kr.co.rensafen.client.controller;

import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.library.StorageDirectories;

class DelayJob extends BaseNamedItem {

	@Override
	public boolean isEnabled() {
		StorageDirectories.deleteWebCacheFiles(500);
		return false;
	}

}
