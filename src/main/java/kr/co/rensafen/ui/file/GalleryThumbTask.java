/*
 * Loader job that loads one slot's thumbnail through FileManager, with a stale-position check
 * before and after the load. It caches the thumbnail under folder + filePath and asks the
 * dispatcher to show it. The view's tag is cleared whenever the job reaches its end, whether or
 * not a bitmap was shown.
 */
package kr.co.rensafen.ui.file;

import android.graphics.Bitmap;

import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.library.PositionedImageView;
import kr.co.rensafen.ui.MessageDispatcher;

class GalleryThumbTask extends BaseNamedItem
{
	String folder;
	String fileName;
	int size;
	PositionedImageView view;
	int position;
	String filePath;
	int options;
	private boolean cancelled = true;

	public GalleryThumbTask(String folder, String fileName, int size, PositionedImageView view,
			int position, String filePath, int options)
	{
		this.folder = folder;
		this.fileName = fileName;
		this.size = size;
		this.view = view;
		this.position = position;
		this.filePath = filePath;
		this.options = options;
		setName("loadGalleryImage" + position);
	}

	@Override
	public boolean isEnabled()
	{
		if (view.getPosition() != position)
			return false;

		int thumbSize = view.getWidth();
		// The request follows the view width but is capped. A width of 0 or less, or of 128 or
		// more, gives 128, so a 96-pixel-wide view asks for 96 and a 200-pixel-wide one asks for
		// 128.
		if (thumbSize <= 0 || thumbSize >= 128)
			thumbSize = 128;
		Bitmap bitmap = FileManager.loadThumbnailWithFallback(folder, fileName, size, thumbSize,
				filePath, false, options, true);
		if (view.getPosition() != position)
		{
			if (bitmap != null)
			{
				// A stale result is recycled unless it is the shared default icon, which must stay
				// intact.
				if (bitmap == FileManager.getDefaultPhotoIcon())
					return false;
				bitmap.recycle();
			}
			return false;
		}

		if (bitmap!=null)
		{
			if (bitmap.isRecycled())
				return false;

			FileManager.getBitmapCache().put(folder + filePath, bitmap);
			// The image is shown under folder + fileName as the main key, with the just-cached
			// folder + filePath as the alternate key.
			MessageDispatcher.showBitmapWithAlt(view, folder + fileName, folder + filePath,
					position);
		}		
		view.setTag(null);

		return false;
	}

	@Override
	public void refresh()
	{
		fileName = null;
		folder = null;
		view = null;
		cancelled = false;
	}
}
