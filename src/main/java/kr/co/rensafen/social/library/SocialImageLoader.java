/*
 * Shows images on PositionedImageView instances from FileManager's bitmap cache and starts an
 * ImageLoaderThread load on a miss; each method does nothing for a null view. The first two
 * methods use a cached bitmap only if it is not recycled. They also use the view's tag as the key
 * of a pending load, setting it to null whenever a bitmap is shown directly.
 */
package kr.co.rensafen.social.library;

import android.graphics.Bitmap;

import kr.co.rensafen.library.PositionedImageView;
import kr.co.rensafen.ui.data.DataContact;
import kr.co.rensafen.ui.file.FileManager;
import kr.co.rensafen.ui.file.ImageLoaderThread;

public class SocialImageLoader
{
	// CONSTRUCTOR
	public SocialImageLoader() {};
	
	public static void loadImageWithFallback(String key, PositionedImageView iv, int target, boolean loaderNeeded) {
		Bitmap bitmap;
		if (iv != null) {
			bitmap = FileManager.getBitmapCache().get(key);
			if (bitmap != null && !bitmap.isRecycled()) {
				iv.setImageBitmap(bitmap);
				iv.setTag(null);
			} else {
				iv.setImageBitmap(null);
				if (loaderNeeded) {
					// With loaderNeeded false the view stays empty and its tag keeps whatever
					// value it had.
					iv.setTag(key);
					ImageLoaderThread.loadCroppedImage(key, iv, target, 1);
				}
			}
		}
	}
	
	public static void loadRoomListImage(final String key, PositionedImageView iv, final int target, final int type) {
		if (iv != null) {
			iv.setTag(key);
			final Bitmap bitmap;
			if ("room_list_photo_hangout_no.png".equals(key)) {
				bitmap = FileManager.getCoverBitmap();
				iv.setImageBitmap(bitmap);
				iv.setTag(null);
			} else {
				bitmap = FileManager.getBitmapCache().get(key);
				if (bitmap != null && !bitmap.isRecycled()) {
					iv.setImageBitmap(bitmap);
					iv.setTag(null);
				} else {
					// Keeps the current drawable during the reload and uses the default social
					// bitmap only when the view has none; the tag keeps the key set above.
					if (iv.getDrawable() == null) {
						iv.setImageBitmap(FileManager.getDefaultSocialBitmap());
					}
					ImageLoaderThread.loadCroppedImage(key, iv, target, type);
				}
			}
		} 
	}
	
	public static void loadProfileImage(final DataContact des, PositionedImageView iv, final int target) {
		if (iv != null) {
			iv.setPosition(target);
			if (des != null) {
				final String thumbFile = des.getProfileImageName();
				if (FileManager.getBitmapCache().isLoaded(thumbFile)) {			// 이미지 캐시에 이미지가 있는 경우
					iv.setImageBitmap(FileManager.getBitmapCache().get(thumbFile));
				} else {													// 이미지 캐시에 이미지가 없는 경우
					// 디폴트 이미지 처리하고
					iv.setImageBitmap(FileManager.getDefaultThumbnail());
					
					// No load starts unless the contact has state 1, so the default thumbnail
					// stays.
					if (des.hasState(1)) {
						// 이미지 로딩 쓰레드
						ImageLoaderThread.loadPositionedImageAt(thumbFile, iv, target);
					}
				}
			} else {
				// 디폴트 이미지 처리하고
				iv.setImageBitmap(FileManager.getDefaultThumbnail());
			}
		}
	}
}
