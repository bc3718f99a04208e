/*
 * Handler.Callback for SelfStickerCutActivity. Message 1 ends loading, then either opens
 * StickerMaker for request code 258 or returns RESULT_OK and finishes, depending on
 * forwardToEditor. Message 2 fades out the seek bar. Message 3 ends loading and shows a
 * save-failure toast.
 */
package kr.co.rensafen.sticker.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import kr.co.rensafen.R;
import kr.co.rensafen.error.TicTocException;
import kr.co.rensafen.ui.MessageDispatcher;

class SelfStickerCutHandler implements Handler.Callback {
	
	final SelfStickerCutActivity activity;
	
	SelfStickerCutHandler(SelfStickerCutActivity activity) {
		this.activity = activity;
	}

	public boolean handleMessage(Message message) {
		switch (message.what) {
		case 1:
			activity.onLoadingDone();
			if (activity.forwardToEditor) {
				Intent next = new Intent(activity, StickerMaker.class);
				activity.startActivityForResult(next, 258);
			} else {
				activity.setResult(Activity.RESULT_OK);
				activity.finish();
			}
			break;
		case 2:
			activity.fadeOutSeekBar();
			break;
		case 3:
			Object obj = message.obj;
			TicTocException.ErrorCode error = TicTocException.ErrorCode.OUT_OF_MEMORY;
			activity.onLoadingDone();
			MessageDispatcher.showToastRes(R.string.tictocbox_save_fail, Toast.LENGTH_SHORT);
			break;
		}
		// Returning false lets the Handler's own handleMessage run after this callback as well.
		return false;
	}
}
