/*
 * Deletes temporary files through StorageDirectories with the argument 7 and always returns false.
 */
package kr.co.rensafen.social.controller;

import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.library.StorageDirectories;

class ResetSocialTask extends BaseNamedItem {
	
	public ResetSocialTask() {
	}

	@Override
	public boolean isEnabled() {
		StorageDirectories.deleteTempFiles(7);
		return false;
	}
	
}
