package kr.co.rensafen.ui.file;

import kr.co.rensafen.library.MessageStateCallback;
import kr.co.rensafen.library.TransferItem;
import kr.co.rensafen.social.controller.ResultCallback;

class DownloadCallback implements ResultCallback {
	final ImageDownloadTask owner;

	DownloadCallback(ImageDownloadTask owner) {
		this.owner = owner;
	}

	@Override
	public void onResult(int mode, Object param1, Object param2) {
		TransferItem item = (TransferItem) param1;
		// param1 must be the TransferItem. MSG_ON_FAILED, 1193 and 1194 end in failure;
		// MSG_COMPLETED reloads the image and shows it. Any other mode is ignored.
		switch (mode) {
			case MessageStateCallback.MSG_ON_FAILED:
			case 1193:
			case 1194:
				owner.notifyFailure();
				MessageStateCallback.MessageStateUpdater.applyState(item, 704, MessageStateCallback.MessageStateUpdater.KEEP, MessageStateCallback.MessageStateUpdater.KEEP);
				break;
			case MessageStateCallback.MSG_COMPLETED:
				owner.loadAndShow();
				MessageStateCallback.MessageStateUpdater.applyState(item, 640, MessageStateCallback.MessageStateUpdater.KEEP, MessageStateCallback.MessageStateUpdater.KEEP);
				break;
		}
	}
}
