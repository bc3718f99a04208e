/*
 * Calls StorageDirectories.deleteRecentSendedFiles with the argument 3 when isEnabled runs, then
 * returns false.
 */
package kr.co.rensafen.client.controller;

import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.library.StorageDirectories;

class MediaCleanupTask extends BaseNamedItem
{
	public MediaCleanupTask() {}
	
	@Override
	public boolean isEnabled()
	{
		StorageDirectories.deleteRecentSendedFiles(3);
		return false;
	}
}
