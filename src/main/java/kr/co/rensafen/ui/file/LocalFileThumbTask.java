/*
 * Work is split between isEnabled, which finds or builds the bitmap, and refresh, which shows it.
 * isEnabled first looks up the path in the shared bitmap cache; on a miss it decodes an image
 * fitted to size and rotated by its EXIF orientation, or takes a micro video thumbnail, and caches
 * any result under the path. The bitmap waits in a field until refresh passes it, with the key and
 * position, to the dispatcher.
 */
package kr.co.rensafen.ui.file;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import java.io.IOException;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.error.BitmapBrokenException;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.library.PositionedImageView;
import kr.co.rensafen.library.gallery.MediaManager;
import kr.co.rensafen.ui.MessageDispatcher;

/**
 * Loads the thumbnail of a local image (rotated by its EXIF orientation) or video.
 */
class LocalFileThumbTask extends BaseNamedItem {
	private String key;
	String path;
	PositionedImageView view;
	private boolean isImage;
	private int size;
	int position;
	private Bitmap bitmap;
	private ExifInterface exif;
	private int rotation;
	private int orientation;

	public LocalFileThumbTask(String url, String key, PositionedImageView view, boolean isImage, int position, int size) {
		this.path = url;
		this.view = view;
		this.position = position;
		this.isImage = isImage;
		this.size = size;
		
		setName(url);
		this.key = key;
	}

	@Override
	public boolean isEnabled() {
		Bitmap bitmap = FileManager.getBitmapCache().getThumbnail(path);
		if (bitmap == null) {
			if (isImage) {
				try {
					bitmap = FileManager.loadBitmapFitted(path, size, 0, true);

					try {
						// A missing or unreadable EXIF block is only logged, and the image is then
						// used unrotated.
						exif = new ExifInterface(path);
					} catch (IOException ioe) {
						ioe.printStackTrace();
					}
					
					if(exif != null){
						orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
						rotation = MediaManager.exifToDegrees(orientation);
						if(bitmap != null && rotation != 0){
							if(bitmap != null){
							    Matrix matrix = new Matrix();
							    // Rotation is about the bitmap's center, and createBitmap with
							    // this matrix produces swapped dimensions for 90 or 270 degrees,
							    // so a 200x100 bitmap turned 90 degrees becomes 100x200.
							    matrix.setRotate(rotation, ((float) bitmap.getWidth() / 2), ((float) bitmap.getHeight() / 2));
							    Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
							    if (bitmap != rotated) {
							        if(bitmap.isRecycled() == false){
							        	bitmap.recycle();
							        }
							        
							        bitmap = rotated;
							    }
							}
						}
					}
				} catch (BitmapBrokenException be) {
					// A broken image leaves the bitmap null, so nothing is cached or shown.
					be.printStackTrace();
				}
			} else {
				bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MICRO_KIND);
			}

			if (bitmap != null) {
				FileManager.getBitmapCache().put(path, bitmap);

				// A cached bitmap that is already recycled ends the task without being kept for
				// refresh.
				if (bitmap.isRecycled()) {
					return false;
				}
			}
		}

		this.bitmap = bitmap; 

		DebugLog.error("hatti.file.thread", "running..");

		return false;
	}

	@Override
	public void refresh() {
		DebugLog.info("hatti.file.loader", "load..");		
	
		if(bitmap != null){
			MessageDispatcher.showNamedImage(view, bitmap, key, position, true);
		}

		super.refresh();
	}
}
