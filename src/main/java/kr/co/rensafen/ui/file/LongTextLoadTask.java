/*
 * A queued work item that shows a message's long text. It reads the text from room storage if the
 * file is already there, and otherwise starts a download whose listener finishes the job. It
 * always returns false.
 */
package kr.co.rensafen.ui.file;

import android.widget.ProgressBar;
import android.widget.TextView;

import kr.co.rensafen.Content.LongTextHelper;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.controller.ChatJobQueue;
import kr.co.rensafen.client.controller.ThreadDownloadManager;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.library.StorageDirectories;
import kr.co.rensafen.library.TransferItem;
import kr.co.rensafen.ui.data.DataMessage;
import kr.co.rensafen.ui.data.DataMessageMediaLongText;

class LongTextLoadTask extends BaseNamedItem
{
	ProgressBar progressBar;
	DataMessage message;
	TextView textView;

	public LongTextLoadTask(DataMessage message, TextView textView, ProgressBar progressBar)
	{
		this.message = message;
		this.textView = textView;
		this.progressBar = progressBar;
	}

	public boolean isEnabled() {
		DataMessageMediaLongText media = (DataMessageMediaLongText)this.message.getMedia();
		// Media comes from the task's message, but the state checks and updates use the message
		// stored as the text view's tag, which must be a DataMessage.
		DataMessage msg = (DataMessage)this.textView.getTag();
		String text = LongTextHelper.readRoomText(this.message.getRoomId(), media.getFileName());

		// State 5 ends the task without showing or downloading anything.
		if (msg.getContentState() == 5) {
			return false;
		}
		else if ((text == null) || (text.length() <= 0)) {
			LongTextDownloadListener listener = new LongTextDownloadListener(this);
			
			// Show progress bar
			this.progressBar.post(new ShowProgressRunnable(this));
			// The content state goes from 3 to 2 before the update is queued, so the queued
			// message carries 2.
			msg.setContentState(3);
			this.progressBar.setProgress(0);
			
			ThreadDownloadManager.bindProgressBar(media.getFileName(), this.progressBar);
			TransferItem item = new TransferItem();
			item.status = 0;
			item.title = media.getFileName();
			item.body = StorageDirectories.getLongTextUserDirectory(msg.getRoomId()) + media.getFileName();
			item.type = 20;
			// The progress field is given the media size.
			item.progress = media.getSize();
			item.address = String.format("g:%s:0\r\n", item.title);
			item.message = msg;
			item.progressBar = progressBar;
			item.addListener(listener);
			msg.setContentState(2);
			ChatJobQueue.enqueueMessageUpdate(msg);
			ThreadDownloadManager.enqueue(item);
			return false;
		}

		// For state 1, the full text is written into the media, the message content and the
		// connection, the same way the download listener does.
		if (msg.getState() == 1) {
			media.setLongContent(text);
			msg.setContent(media.getContent());
			SessionManager.getConnection().updateMessageContent(msg.getId(), msg.getContent(), 20);
		}

		// The update is queued only when the state actually changes to 4.
		if (msg.getContentState() != 4) {
			msg.setContentState(4);
			ChatJobQueue.enqueueMessageUpdate(msg);
		}
		FileManager.putPath(media.getFileName(), text);
		this.textView.post(new ShowLongTextRunnable(this, text));
		return false;
	}

	
	
}
