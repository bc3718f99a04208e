/*
 * Runs the step taken once a file job is ready to go. If the message's room is still found, the
 * message gets the job's timestamp as its file ID, is stored, and becomes the room's last message,
 * and the room is refreshed and saved. The job then goes to a send slot with the image size
 * setting. When offline, the message is queued for an update instead. An unknown room leaves
 * everything untouched.
 */
package kr.co.rensafen.client.controller;

import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.library.TransferItem;
import kr.co.rensafen.library.gallery.MediaManager;
import kr.co.rensafen.ui.MessageDispatcher;
import kr.co.rensafen.ui.data.DataRoom;

class FileSendCompleteTask extends BaseNamedItem
{
	TransferItem job;

	public FileSendCompleteTask(TransferItem job)
	{
		this.job = job;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isEnabled()
	{
		String roomId = job.message.getRoomId();
		DataRoom room = SessionManager.getConnection().findRoom(roomId);
		boolean resendType = false;
		if (room != null)
		{
			job.message.setFileID(job.timestamp);
			// the media message's first write, once its file is on the way
			SessionManager.getConnection().storeMessage(job.message);
			room.setLastMessage(job.message);
			MessageDispatcher.updateRoom(room, true);
			SessionManager.getConnection().saveRoom(room);
			int period = MediaManager.getImageSizeSetting();

			resendType = MessageSender.isRetryType(job.message.getContentType());

			// Offline, the message takes state 2 whatever its content type, and only the queued
			// update records that state.
			if (!MessageSender.isConnected(false))
			{
				if (resendType)
				{
					job.message.setState(2);
				}
				else
				{
					job.message.setState(2);
				}

				ChatJobQueue.enqueueMessageUpdate(job.message);
			}
			else
			{
				ThreadDownloadManager.sendFileWithSlot(job, period);
			}
		}

		return false;
	}
}
