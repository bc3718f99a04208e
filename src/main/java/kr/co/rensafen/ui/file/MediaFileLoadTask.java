/*
 * Loader job that reads a bitmap from folder and fileName through MediaManager and passes it
 * straight to the callback with code 2 and the file name. The callback is called on the loader
 * thread, and a null bitmap is handed over unchanged.
 */
package kr.co.rensafen.ui.file;

import android.graphics.Bitmap;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.library.gallery.MediaManager;
import kr.co.rensafen.social.controller.ResultCallback;

class MediaFileLoadTask extends BaseNamedItem
{
	String folder;
	String fileName;
	ResultCallback resultCallback;

	public MediaFileLoadTask(String folder, String fileName, ResultCallback resultCallback)
	{
		this.folder = folder;
		this.fileName = fileName;
		this.resultCallback = resultCallback;
		setName("loadImageFromFile" + fileName);
	}

	@Override
	public boolean isEnabled()
	{
		DebugLog.verbose("GALLERY", String.format("ThreadFile::_LoadImageFromFile [fileName=%s]", fileName));

		Bitmap bitmap = MediaManager.loadBitmapFromDir(folder, fileName);
		resultCallback.onResult(2, bitmap, fileName);
		
		return false;
	}

	
}
