/*
 * On an image load result, crops the bitmap to a square, recycles the uncropped original if it
 * differs, caches the result under "S_I_" plus the user key passed as data, and shows it.
 */
package kr.co.rensafen.social.ui.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;

import kr.co.rensafen.library.ViewUtils;
import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.ui.MessageDispatcher;
import kr.co.rensafen.ui.file.FileManager;

class ProfileImageCallback implements ResultCallback {
	final SocialInvitationAdapter owner;

	private final ImageView image;

	ProfileImageCallback(SocialInvitationAdapter adapter, ImageView image) {
		owner = adapter;
		this.image = image;
	}

	@Override
	public void onResult(int returnCode, Object targetImage, Object data) {
		Bitmap bitmap = (Bitmap) targetImage;
		String usn = (String) data;
		
		// 비트맵 변환
		Bitmap converted = ViewUtils.cropToSquare(bitmap);
		// The source is recycled only when cropping made a new bitmap; recycling the same object
		// would break the cached and shown image.
		if (bitmap != converted) {
			bitmap.recycle();
			bitmap = converted;
		}
		FileManager.getBitmapCache().put("S_I_" + usn, bitmap);

		MessageDispatcher.showImage(image, bitmap, true);
	}
}
