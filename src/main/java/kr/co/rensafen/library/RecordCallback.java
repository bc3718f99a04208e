/*
 * Relays recorder events to the owner: start, stop and error post codes 0, 1 and 2 to the owner's
 * handler and then call the listener, and a normal stop also builds the item describing the saved
 * file.
 */
package kr.co.rensafen.library;

import java.io.File;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.library.audio.AudioRecorder;

class RecordCallback implements AudioRecorder.RecordListener {
	final RecordUtils owner;

	RecordCallback(RecordUtils owner) { 
		super();
		this.owner = owner;
	}
	@Override
	public void onError(Exception e) {
		owner.handler.sendEmptyMessage(2);
		if (owner.listener != null) {
		    owner.listener.onException(e);
		}
	}

	@Override
	public void onOutOfMemory(Error e) {
		if (owner.listener != null) {
			owner.listener.onError(e);
		}
	}

	@Override
	public void onStarted() {
		owner.handler.sendEmptyMessage(0);
		if (owner.listener != null) {
			owner.listener.onRecordStart();
		}
	}

	@Override
	public void onStopped() {
		owner.handler.sendEmptyMessage(1);
		
		// stopRecording deletes the file and clears recording for takes under one second, so only
		// longer takes get an item here.
		if (owner.recording) {
			owner.recordedMessage = new TransferItem();
			owner.recordedMessage.status = 0;
			owner.recordedMessage.title = owner.mediaName;
			owner.recordedMessage.body = owner.filePath;
			DebugLog.debug("RecordUtils", "onRecordExit : (endRecordTime - startRecordTime - VoiceBtnPressThreshold) : " + (owner.endTime - owner.startTime - owner.getPressThreshold()));
			// Whole seconds without the press threshold; a span of 3700 ms from start to stop
			// gives (3700 - 500) / 1000 = 3.
			owner.recordedMessage.total = (int)((owner.endTime - owner.startTime - owner.getPressThreshold()) / 1000);

			owner.recordedMessage.type = 3;
			
			File f = new File(owner.filePath);
			if (f.exists()) {
				// progress holds the file size in bytes and is left unset if the file is missing.
				owner.recordedMessage.progress = (int) f.length();
			}
			owner.recordedMessage.setObserver(
					ListenerFactory.createSocketHandler(
							new UploadCallback(this)));
			if (owner.listener != null) {
				owner.listener.onRecordStop();
			}
	
			if (owner.listener != null) {
				owner.listener.onRecordFinished(owner.recordedMessage);
			}
	        // The listeners run before reset, which clears the owner's item reference and file
	        // fields for the next take.
	        owner.recording = false;
	        owner.reset();
		}
	}

	@Override
	public void onLevel(double amp) {
	    if (owner.listener != null) {
	        owner.listener.onAmplitude(amp);
	    }
	}

}
