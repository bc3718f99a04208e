/*
 * Relays the transfer callbacks of one ImageLoadTask to parent.onProgress as status codes, writing
 * a state onto each TransferItem first. A completed transfer reports 5 when parent.cancelable is
 * set, after copying the temp file into the media directory, and 0 otherwise. A failure reports 2.
 * A cancellation reports 3, after refreshing the lists for the item's title. Progress reports 1,
 * or 6 while the item is paused.
 */
package kr.co.rensafen.social.library;

import kr.co.rensafen.library.KeyUtil;
import kr.co.rensafen.library.MessageStateCallback;
import kr.co.rensafen.library.StorageDirectories;
import kr.co.rensafen.library.TransferItem;
import kr.co.rensafen.social.controller.SocialTaskQueue;
import kr.co.rensafen.ui.AlarmNotifier;
import kr.co.rensafen.ui.file.FileManager;

class SocialEventHandler implements MessageStateCallback
{
	// FIELD VARIABLES
	final ImageLoadTask parent;
	
	// CONSTRUCTOR
	SocialEventHandler(ImageLoadTask parent)
	{
		this.parent = parent;
	}
	
	@Override
	public void onUpdated(TransferItem item)
	{
		// Nothing to do
	}

	@Override
	public void onCompleted(TransferItem item)
	{
		MessageStateCallback.MessageStateUpdater.applyState(item, 672, 4444, 4444);
		AlarmNotifier.getInstance().showDownloadResult(2);
	
		// The copy source is the temp directory plus parent.key, and the target name comes from
		// KeyUtil.toVideoFileName of that same key. onProgress(5) runs only after copyFile
		// returns.
		if (parent.cancelable)
		{
			String srcPath = StorageDirectories.getTempDirectory() + parent.key;
			String dir = StorageDirectories.getMediaDirectory() + KeyUtil.toVideoFileName(parent.key);
			FileManager.copyFile(srcPath, dir);
			parent.onProgress(5);
		}
		else 
		{
			parent.onProgress(0);
		}
	}

	@Override
	public void onFailed(TransferItem item)
	{
		MessageStateCallback.MessageStateUpdater.applyState(item, 736, 4444, 4444);
		parent.onProgress(2);
	}

	@Override
	public void onCancelled(TransferItem item)
	{
		SocialTaskQueue.refreshLists(item.title);
		MessageStateCallback.MessageStateUpdater.applyState(item, 736, 4444, 4444);
		parent.onProgress(3);
	}

	@Override
	public void onStarted(TransferItem item)
	{
		// Nothing to do
	}

	@Override
	public void onProgress(TransferItem item, int progress)
	{
		MessageStateCallback.MessageStateUpdater.applyState(item, 736, 4444, 4444);
		parent.onProgress(item.paused ? 6 : 1);
	}
	
}
