package kr.co.rensafen.ui.messeagepopup;

import android.graphics.Bitmap;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.error.BitmapBrokenException;
import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.ui.file.FileManager;

class ThumbnailCallback implements ResultCallback {
	final PopupActivity activity;

	ThumbnailCallback(PopupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(int result, Object target, Object extra) {
		String key = (String) target;
		Bitmap bmp = null;
		DebugLog.info("asdfasdfasdf", "sdf");
		// The default thumbnail key is never loaded from disk, so nothing is cached for it.
		if(!key.equals("thumbnail_default_80")) {
			try {
				bmp = FileManager.loadImage(key, false);
			} catch(BitmapBrokenException e) {
				e.printStackTrace();
			}
		}
		if(bmp != null) {
			// Cached under the key plus "_noti" ("abc" becomes "abc_noti"), so it is kept apart
			// from the entry under the plain key.
			FileManager.getBitmapCache().put(key + "_noti", bmp);
		}
	}
}
