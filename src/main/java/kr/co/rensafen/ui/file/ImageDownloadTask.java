/*
 * Shows the image for a URL through FileManager and, when none is returned, queues a download
 * whose DownloadCallback later calls loadAndShow on completion or notifyFailure on failure. A null
 * callback sets cacheOnly, which is passed to every load.
 */
package kr.co.rensafen.ui.file;

import android.graphics.Bitmap;
import android.widget.ImageView;

import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.library.ListenerFactory;
import kr.co.rensafen.library.StorageDirectories;
import kr.co.rensafen.library.TransferItem;
import kr.co.rensafen.client.controller.ThreadDownloadManager;
import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.ui.MessageDispatcher;

/**
 * Shows an image from the local store, queueing a download when it is missing.
 */
class ImageDownloadTask extends BaseNamedItem {
	final ImageView view;
	boolean cacheOnly = false;
	int position;
	String url;
	ResultCallback callback;

	public ImageDownloadTask(String url, ImageView view, ResultCallback callback) {
		this.url = url;
		this.view = view;
		position = -1;
		this.callback = callback;
		cacheOnly = callback == null;
	}

	public ImageDownloadTask(String url, ImageView view, int position, ResultCallback callback) {
		this.url = url;
		this.view = view;
		this.position = position;
		this.callback = callback;
		cacheOnly = this.callback == null;
	}

	@Override
	public boolean isEnabled() {
		Bitmap bitmap = FileManager.loadImage(url, cacheOnly);
		if (bitmap == null) {
			// The transfer's title is the URL, its body the target path under the web-view storage
			// directory and its address a request line built from the title, so the URL "a.png"
			// gives "g:a.png:0" followed by CRLF.
			TransferItem transItem = new TransferItem();
			transItem.status = 2;
			transItem.title = url;
			transItem.body = StorageDirectories.getWebViewDirectory() + transItem.title;
			transItem.address = String.format("g:%s:0\r\n", transItem.title);
			transItem.setCallback(ListenerFactory.createSocketHandler(new DownloadCallback(this)));
			ThreadDownloadManager.enqueue(transItem);
		} else {
			MessageDispatcher.loadImage(view, bitmap, position, callback);
		}

		return false;
	}

	final void loadAndShow() {
		Bitmap bitmap = FileManager.loadImage(url, cacheOnly);
		if (bitmap == null) {
			notifyFailure();
		} else {
			MessageDispatcher.loadImage(view, bitmap, position, callback);
		}
	}

	final void notifyFailure() {
		if (callback != null) {
			// Failure is reported as result -1 with no parameters; without a callback it is
			// silent.
			callback.onResult(-1, null, null);
		}
	}
}
