/*
 * Deletes the file at the stored path when isEnabled runs, logging the path first. A null path or
 * a missing file does nothing, and the result of delete() is ignored.
 */
package kr.co.rensafen.client.controller;

import java.io.File;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.library.BaseNamedItem;

class FileDeleteTask extends BaseNamedItem
{
	String path;
	
	public FileDeleteTask( String path )
	{
		this.path = path;
	}
	
	@Override
	public boolean isEnabled()
	{
		if(path!=null)
		{
			File f = new File(path);
			if(f.exists()) 
			{
				DebugLog.debug("ThreadJob", "_deleteFile, process filePath : " + path);
				f.delete();
			}
		}
		return false;
	}
}
