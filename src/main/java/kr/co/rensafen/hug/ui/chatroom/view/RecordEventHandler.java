/*
 * Receives RecordUtils results for one ChatInputBar. A finished result either sends the clip or
 * drops it, and a failure stops the recording and marks it failed.
 */
package kr.co.rensafen.hug.ui.chatroom.view;

import kr.co.rensafen.R;
import kr.co.rensafen.library.RecordUtils;
import kr.co.rensafen.library.TransferItem;
import kr.co.rensafen.library.voip.SoraEngineDriver;
import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.ui.MessageDispatcher;
import kr.co.rensafen.ui.file.FileManager;

class RecordEventHandler implements ResultCallback {
	final ChatInputBar owner;

	RecordEventHandler(ChatInputBar chatInputBar) {
		owner = chatInputBar;
	}


	@Override
	public void onResult(int resultCode, Object viewObject, Object result) {
		switch(resultCode) {
		// recording finished: the recorded item is passed in viewObject
		case 1:
			owner.recordSession = (TransferItem)viewObject;
			// A finished result with no item only resets the bar.
			if (owner.recordSession == null) {
				owner.resetRecording();
				break;
			}

			// The clip is dropped if the slide was cancelled, the last attempt failed, or a voice
			// call is active. Clearing recordFailed lets the next recording be sent.
			if (owner.slideCancelled || owner.recordFailed ||
				SoraEngineDriver.getInstance().isCallActive()) {
				RecordUtils.getInstance().cancel();
				owner.recordFailed = false;
				owner.recordSession = null;
				break;
			}

			// Sets the clip's length in seconds from RecordUtils before sending it.
			owner.recordSession.total = owner.getRecordTime();
			owner.sendRecording();
			break;
		// recording failed
		case 4:
		case 5:
			if (viewObject instanceof OutOfMemoryError) {
				FileManager.clearAllFileCache();
				MessageDispatcher.showToast(R.string.outofmemory, 0);
			}
			owner.stopRecording();
			// Set after stopRecording, so that the finished result which may follow is dropped.
			owner.recordFailed = true;
			break;
		default:
			break;
		}
	}
}
