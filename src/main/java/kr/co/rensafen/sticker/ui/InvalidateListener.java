/*
 * Codes 0 and 2147483647 load the drawer when a start is pending, otherwise they only request a
 * redraw; every other code is ignored.
 */
package kr.co.rensafen.sticker.ui;

import kr.co.rensafen.sticker.download.DownloadManager;

class InvalidateListener implements DownloadManager.DownloadListener
{
	final SelfStickerView view;

	InvalidateListener(SelfStickerView view) {
		this.view = view;
	}

	@Override public void onDownloadResult(int code, String path, boolean cancelled) {
		switch (code) {
		case 0:
		case 2147483647: {
			if (view.pendingStart) {
				view.loadDrawer();
			} else {
				view.postInvalidate();
			}
		}
			break;
		default:
			break;
		}
	}
}
