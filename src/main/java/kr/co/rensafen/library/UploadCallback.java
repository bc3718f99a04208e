/*
 * Maps upload result codes to updates on the shared message-state updater: 1190 loads the item's
 * content, the failure codes apply one fixed state, completion applies another, and other codes do
 * nothing.
 */
package kr.co.rensafen.library;

import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.library.MessageStateCallback.MessageStateUpdater;

class UploadCallback implements ResultCallback {
	final RecordCallback recordCallback;
	UploadCallback(RecordCallback recordCallback) {
		super();
		this.recordCallback = recordCallback;
	}

	@Override
	public void onResult(int what, Object obj1,
			Object obj2) {
		// obj1 is cast before the switch, so it must be a TransferItem even for codes that are
		// ignored.
		TransferItem transferItem = (TransferItem) obj1;
		switch (what) {
		case 1190:
			MessageStateCallback.updater.loadContent(transferItem);
			break;
		case MessageStateCallback.MSG_ON_FAILED:
		case 1193:
		case 1194:
			MessageStateCallback.updater.applyState(transferItem, 
					387,
					2, 
							MessageStateUpdater.KEEP);
			break;
		case MessageStateCallback.MSG_COMPLETED:
			MessageStateCallback.updater.applyState(transferItem, 12681,
					MessageStateUpdater.KEEP, 4);
			break;
		default:
			break;
		}
	}
}
