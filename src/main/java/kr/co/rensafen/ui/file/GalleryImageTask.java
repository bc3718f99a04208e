/*
 * Loader job that builds a gallery thumbnail for one view slot, rotated by the file's EXIF
 * orientation. It caches the thumbnail under fileName + cacheSuffix and then calls start on the
 * listener. After the EXIF read and after the thumbnail load, it checks whether the view has been
 * given another position, and if so it stops. A bitmap built for a slot that has moved on is
 * recycled, unless it is the shared default photo icon. refresh drops the name, suffix and view
 * references after the run.
 */
package kr.co.rensafen.ui.file;

import android.graphics.Bitmap;
import android.media.ExifInterface;

import java.io.IOException;

import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.library.CommonUtils;
import kr.co.rensafen.library.PositionedImageView;
import kr.co.rensafen.library.QuadHolder;
import kr.co.rensafen.sticker.util.ImageUtil;

class GalleryImageTask extends BaseNamedItem
{
	String folder;
	String fileName;
	String cacheSuffix;
	PositionedImageView view;
	int position;
	String filePath;
	int width;
	int height;
	QuadHolder listener;
	private boolean loaded = true;

	public GalleryImageTask(String folder, String fileName, String cacheSuffix, int width, int height,
			PositionedImageView view, int position, String filePath, QuadHolder listener)
	{
		this.folder = folder;
		this.fileName = fileName;
		this.cacheSuffix = cacheSuffix;
		this.width = width;
		this.height = height;
		this.view = view;
		this.position = position;
		this.filePath = filePath;
		this.listener = listener;
		setName("loadGalleryImage" + position);
	}

	@Override
	public boolean isEnabled()
	{
		if (isStale())
			return false;

		int iRotate = 0;
		// Rotation is read only when both folder and filePath are non-empty. An IOException or a
		// missing orientation tag (-1) leaves the rotation at 0 degrees.
		if (folder != null && folder.length() > 0)
		{
			ExifInterface outExif = null;
			try
			{
				if (filePath != null && filePath.length() > 0)
					outExif = new ExifInterface(filePath);
			}
			catch (IOException e)
			{}

			if (outExif != null)
			{
				int exifDegree = outExif
						.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
				if (exifDegree != -1)
					iRotate = ImageUtil.exifToDegrees(exifDegree);
			}
		}
		if (isStale())
			return false;

		// The size limit is 128, or 180 when the screen is at least 720 wide. For example, a
		// 1080-wide screen uses 180.
		int iLimitedSize = 128;
		if (CommonUtils.getScreenWidth() >= 720)
			iLimitedSize = 180;

		Bitmap bitmap = FileManager.loadMediaThumbnail(folder, fileName, cacheSuffix,
				width, height, iLimitedSize, 0, false, iRotate, listener);
		if (isStale())
		{
			// The default photo icon is shared, so it is never recycled here.
			if (bitmap != null && bitmap != FileManager.getDefaultPhotoIcon())
				bitmap.recycle();
		}
		else if (bitmap != null)
		{
			FileManager.getBitmapCache().put(fileName + cacheSuffix, bitmap);
			// If the bitmap is recycled once it is in the cache, the listener is not started.
			if (bitmap.isRecycled())
				return false;
			listener.start();
		}
		

		return false;

	}

	@Override
	public void refresh()
	{
		fileName = null;
		cacheSuffix = null;
		view = null;
		loaded = false;
	}

	/**
	 * True when the view now shows a different position than the one this job was queued for.
	 */
	private boolean isStale()
	{
		return position != view.getPosition();
	}
}
