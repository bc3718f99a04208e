/*
 * Loader job that copies a file from the temp directory into the media directory under its video
 * file name, then reports the copy result to a callback. isEnabled does the copy and stores the
 * result. refresh runs right after it on the loader thread and passes the result to onResult with
 * type 3 and the file name.
 */
package kr.co.rensafen.ui.file;

import java.io.File;

import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.library.KeyUtil;
import kr.co.rensafen.library.StorageDirectories;
import kr.co.rensafen.social.controller.ResultCallback;

class DownloadTask extends BaseNamedItem
{
	String fileName = null;
	/**
	 * Starts at 1 and is replaced by copyFile's return value, possibly remapped by the switch
	 * below.
	 */
	int result = 1;
	ResultCallback resultCallback = null;

	public DownloadTask(String fileName, ResultCallback resultCallback)
	{
		this.fileName = fileName;
		this.resultCallback = resultCallback;
		setName(fileName);
	}

	@Override
	public boolean isEnabled()
	{
		File file = new File(StorageDirectories.getMediaDirectory() + fileName);
		
		// Any file at the media path under the plain file name is deleted before the copy runs.
		if(file.exists()){
			file.delete();
		}
		
		result = FileManager.copyFile(
				StorageDirectories.getTempDirectory() + fileName,
				StorageDirectories.getMediaDirectory()
						+ KeyUtil.toVideoFileName(fileName));

		// Copy results 1192 and 1198 become 5, and the copy is registered in the media store under
		// its video file name. Other codes are reported unchanged.
		switch (result)
		{
			case 1192:
			case 1198:

				result = 5; FileManager.insertVideoIntoMediaStore(StorageDirectories.getMediaDirectory() + KeyUtil.toVideoFileName(fileName),
						KeyUtil.toVideoFileName(fileName));
				break;
		}

		return false;
	}

	@Override
	public void refresh()
	{
		if (resultCallback != null)
			resultCallback.onResult(result, 3, fileName);
	}
}
