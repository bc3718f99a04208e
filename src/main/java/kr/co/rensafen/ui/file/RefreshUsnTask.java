/*
 * Loader job that deletes the cached files for DataContainer's stored identifier. It then reports
 * 200 to the callback, if one was given, and drops the callback reference so it is reported once.
 */
package kr.co.rensafen.ui.file;

import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.ui.DataContainer;

class RefreshUsnTask extends BaseNamedItem
{
	ResultCallback callback;

	public RefreshUsnTask(ResultCallback callback)
	{
		this.callback = callback;
	}

	@Override
	public boolean isEnabled()
	{
		FileManager.deleteCachedFiles(DataContainer.getMyUsn());

		if (callback != null)
			callback.onResult(200, null, null);
		callback = null;
		
		return false;
	}

	@Override
	public void refresh()
	{
	}
}
