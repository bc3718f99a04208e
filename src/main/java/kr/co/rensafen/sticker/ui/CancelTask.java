/*
 * Runs when a download reports code -11 or -12, and tells the download's listener, if still set,
 * result -1 with no bitmap.
 */
package kr.co.rensafen.sticker.ui;

class CancelTask implements Runnable
{
	final StickerImage.DownloadCallback downloadCallback;

	CancelTask(StickerImage.DownloadCallback downloadCallback) {
		this.downloadCallback = downloadCallback;
	}

	@Override
	public void run()
	{
		if (downloadCallback.listener != null) {
			downloadCallback.listener.onResult(-1, null, null);
		}
	}
}
