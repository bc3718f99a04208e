/*
 * Handles transfer events for a long-text download started by LongTextLoadTask and updates message
 * state through the shared updater. On completion it reads the downloaded file and stores the full
 * text in the message media, the message content and the connection. It then caches the text under
 * the transfer title and posts the display step to the text view's thread.
 */
package kr.co.rensafen.ui.file;

import kr.co.rensafen.Content.LongTextHelper;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.MessageStateCallback;
import kr.co.rensafen.library.TransferItem;
import kr.co.rensafen.ui.data.DataMessage;
import kr.co.rensafen.ui.data.DataMessageMediaLongText;

class LongTextDownloadListener implements MessageStateCallback {
	final LongTextLoadTask task;

	LongTextDownloadListener(LongTextLoadTask task) {
		this.task = task;
	}

	public void onCancelled(TransferItem item) {
		MessageStateCallback.updater.applyState(item, 452, MessageStateCallback.MessageStateUpdater.KEEP, 1);
	}

	public void onCompleted(TransferItem item) {
		MessageStateCallback.updater.applyState(item, 16774, 1, 4);
		DataMessage message = item.message;
		// item.body holds the local file path assigned when LongTextLoadTask built the transfer
		// item.
		String text = LongTextHelper.readText(item.body);
		DataMessageMediaLongText media = (DataMessageMediaLongText) message.getMedia();
		media.setLongContent(text);
		// The message content is taken from the media after setLongContent, so it reflects the
		// full text.
		message.setContent(media.getContent());
		SessionManager.getConnection().updateMessageContent(message.getId(), message.getContent(), 20);
		FileManager.putPath(item.title, text);
		// View.post runs the runnable on the UI thread, which hides the progress views and renders
		// the text.
		this.task.textView.post(new ShowDownloadedTextRunnable(this, text));
	}

	public void onFailed(TransferItem item) {
		MessageStateCallback.updater.applyState(item, 454, 1, 5);
	}

	public void onProgress(TransferItem item, int progress) {
		MessageStateCallback.updater.applyState(item, 452, MessageStateCallback.MessageStateUpdater.KEEP, 1);
	}

	public void onStarted(TransferItem item) {
		MessageStateCallback.updater.loadContent(item);
	}

	public void onUpdated(TransferItem item) {}
}
