/*
 * Receives the transfer results for one file of a DownloadTask and wakes the task that is waiting
 * on that file.
 */
package kr.co.rensafen.sticker.download;

import kr.co.rensafen.client.controller.ThreadDownloadManager;
import kr.co.rensafen.library.MessageStateCallback;
import kr.co.rensafen.library.MessageStateCallback.MessageStateUpdater;
import kr.co.rensafen.library.TransferItem;
import kr.co.rensafen.social.controller.ResultCallback;

class DownloadResultHandler implements ResultCallback {
	final DownloadManager.DownloadTask task;
	private final boolean thumbnail;
	
	DownloadResultHandler(DownloadManager.DownloadTask task, boolean thumb) {
		this.task = task;
		this.thumbnail = thumb;
	}
	
	@Override
	public void onResult(final int responseCode, final Object target, Object source) {
		TransferItem item = (TransferItem) target;
			
		switch(responseCode) {					
			case MessageStateCallback.MSG_ON_FAILED:
			// Codes 1193 and 1194 are handled like MSG_ON_FAILED: the item's state is updated, the
			// task is marked finished, and it gets -11 or -12 depending on whether this handler
			// serves the thumbnail.
			case 1193:
			case 1194:
				MessageStateCallback.MessageStateUpdater.applyState(item, 0xC0, MessageStateUpdater.KEEP, MessageStateUpdater.KEEP);
				task.finished = true;
				if(thumbnail) task.resultCode = -11;
				else task.resultCode = -12;
				task.notifyDone();
				break;
			case MessageStateCallback.MSG_COMPLETED:		
				// On completion the job is stopped by its title and the task resumes with finished
				// and resultCode left unchanged.
				ThreadDownloadManager.stopJob(item.title);
				task.notifyDone();
				break;
			default:
				// Any other code is ignored, so the task keeps waiting.
				break;
		}
   	}
	
}
