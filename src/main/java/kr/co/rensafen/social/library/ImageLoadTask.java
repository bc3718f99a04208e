/*
 * Describes one image download and hands it to ThreadDownloadManager. execute fills a TransferItem
 * with the file name and local path, adds the progress bar and priority when a bar is present,
 * attaches a SocialEventHandler wrapping this task, and enqueues the item. onProgress relays
 * percentages to the ResultCallback together with the request id and file name.
 */
package kr.co.rensafen.social.library;

import android.widget.ProgressBar;

import kr.co.rensafen.client.controller.ThreadDownloadManager;
import kr.co.rensafen.library.StorageDirectories;
import kr.co.rensafen.library.TransferItem;
import kr.co.rensafen.social.controller.ResultCallback;

public class ImageLoadTask {

	String key;
	ProgressBar progressBar;
	String path;	int requestId;
	ResultCallback controller;
	int priority = 0;
	boolean cancelable = false;

	/**
	 * Uses docRoot as the local path exactly as given, with no progress bar and priority 0.
	 */
	public ImageLoadTask(int requestId, String docRoot, String filename, ResultCallback controller) {
		this.requestId = requestId;
		this.key = filename;
		this.controller = controller;
		this.path = docRoot;
	}

	public ImageLoadTask(int requestId, String filename, ProgressBar progress, int priority, ResultCallback controller, boolean cancelable) {
		this(requestId, filename, progress, controller);
		this.priority = priority;
		this.cancelable = cancelable;
	}

	public ImageLoadTask(int requestId, String filename, ProgressBar progress, ResultCallback controller) {
		this.requestId = requestId;
		this.key = filename;
		this.controller = controller;
		// The local path is the temp directory string with the file name appended directly.
		this.path = StorageDirectories.getTempDirectory() + filename;
		this.progressBar = progress;
	}

	final void onProgress(int percentage) {
		// With a null callback, progress reports are dropped.
		if(controller != null) {
			controller.onResult(percentage, requestId, key);
		}
	}

	public void execute() {
		TransferItem item = new TransferItem();
		item.status = 2;
		item.title = key;
		item.body = path;
		item.address = String.format("g:%s:0\r\n", item.title);
		item.cancelled = true;
		item.type = 6;
		// Priority is copied only together with a progress bar, so a task built without one is
		// queued with the item's default sequence.
		if(progressBar != null) {
			item.progressBar = progressBar;
			item.sequence = priority;
		}
		item.addListener(new SocialEventHandler(this));
		ThreadDownloadManager.enqueue(item);
	}

}
