/*
 * Holds a DataFileBox given at construction and, when isEnabled runs, passes it to the current
 * connection's updateFileBox; it returns false.
 */
package kr.co.rensafen.client.controller;

import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.ui.data.DataFileBox;

class FileBoxUpdateTask extends BaseNamedItem
{
	DataFileBox fileBox = null;
	
	public FileBoxUpdateTask(DataFileBox fileBox)
	{
		this.fileBox = fileBox;
	}
	
	@Override
	public boolean isEnabled()
	{
		SessionManager.getConnection().updateFileBox( fileBox );
		return false;
	}
}
