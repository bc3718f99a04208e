/*
 * Transfer callback for profile image downloads. Failure and progress apply identical state
 * updates, keeping the last two values. On completion it evicts the title's cached bitmap, runs
 * the item's callbacks as one loader job, requests room, sync, update and room-state refreshes,
 * and stops the download job for that title. On cancel it resets the matching contact's profile
 * image name to the default before applying the state.
 */
package kr.co.rensafen.ui.file;

import android.graphics.Bitmap;

import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.controller.ThreadDownloadManager;
import kr.co.rensafen.library.MessageStateCallback;
import kr.co.rensafen.library.TransferItem;
import kr.co.rensafen.ui.MessageDispatcher;
import kr.co.rensafen.ui.data.DataContact;

class ProfileImageListener2 implements MessageStateCallback
{
	final FileThumbnailCache owner;

	ProfileImageListener2(FileThumbnailCache owner)
	{
		this.owner = owner;
	}

	@Override
	public void onUpdated(TransferItem item)
	{

	}

	@Override
	public void onFailed(TransferItem item)
	{
		MessageStateUpdater.applyState(item, 192, MessageStateUpdater.KEEP, MessageStateUpdater.KEEP);
	}

	@Override
	public void onCompleted(TransferItem item)
	{
		try
		{
			// Removing the title's entry makes the next lookup under that key miss the cache and
			// load again.
			Bitmap bmp = FileManager.getBitmapCache().get(item.title);
			if (bmp != null)
				FileManager.getBitmapCache().remove(item.title);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		// The callbacks run later on the loader thread, as a single batch job.
		ImageLoaderThread.runAll(item.callbacks);
		MessageDispatcher.requestRoomsAll();
		MessageDispatcher.requestSync();
		MessageDispatcher.requestUpdate();
		MessageDispatcher.requestRoomState();
		ThreadDownloadManager.stopJob(item.title);
	}

	@Override
	public void onCancelled(TransferItem item)
	{
		// The transfer title doubles as the contact key. With no matching contact, only the state
		// update runs.
		DataContact dc = SessionManager.getConnection().getContact(item.title);
		if (dc != null)
		{
			dc.setProfileImageName("thumbnail_default_80");
			SessionManager.getConnection().saveContact(dc);
			MessageDispatcher.addContact(dc);
			MessageDispatcher.requestUpdate();
			MessageDispatcher.requestRoomState();
		}
		MessageStateUpdater.applyState(item, 192, MessageStateUpdater.KEEP, MessageStateUpdater.KEEP);
	}

	@Override
	public void onProgress(TransferItem item, int progress)
	{
		MessageStateUpdater.applyState(item, 192, MessageStateUpdater.KEEP, MessageStateUpdater.KEEP);
	}

	@Override
	public void onStarted(TransferItem item)
	{
		MessageStateUpdater.loadContent(item);
	}
}
