/*
 * Deletes crop temp files through StorageDirectories when isEnabled runs, then returns false.
 */
package kr.co.rensafen.client.controller;

import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.library.StorageDirectories;

class ClearStorageTask extends BaseNamedItem
{
	@Override
	public boolean isEnabled()
	{
		StorageDirectories.deleteCropTempFiles();
		return false;
	}
}
