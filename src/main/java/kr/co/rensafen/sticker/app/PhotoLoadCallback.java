/*
 * Forwards photo-load results to the edit activity's playback handler.
 */
package kr.co.rensafen.sticker.app;

import android.graphics.Bitmap;

import kr.co.rensafen.social.controller.ResultCallback;

class PhotoLoadCallback implements ResultCallback {

	final PhotosStickerEditActivity activity;

	PhotoLoadCallback(PhotosStickerEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(int what, Object data, Object data2) {
		switch (what) {
		case 1: {
			int resultId = (Integer) data;
			Bitmap bitmap = (Bitmap) data2;
			// Case 1 appends an immutable ARGB_8888 copy of the bitmap to frames. It then sends
			// what=1 with the result id as arg1.
			activity.frames.add(bitmap.copy(Bitmap.Config.ARGB_8888, false));
			activity.playbackHandler.sendMessage(activity.playbackHandler.obtainMessage(what, resultId, 0));
		}
			break;
		// Codes 0 and -1 are passed on as empty messages. Any other code is dropped.
		case 0:		
		case -1:
			activity.playbackHandler.sendEmptyMessage(what);
			break;
		}
	}
}
