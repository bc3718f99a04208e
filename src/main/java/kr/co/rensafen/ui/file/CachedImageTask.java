/*
 * Loader job that reads the small cached thumbnail for fileName and stores it in the shared bitmap
 * cache under that name. It then asks the dispatcher to fade the image into the view at position.
 */
package kr.co.rensafen.ui.file;

import android.graphics.Bitmap;

import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.library.PositionedImageView;
import kr.co.rensafen.ui.MessageDispatcher;

class CachedImageTask extends BaseNamedItem
{
	String folder;
	String fileName;
	PositionedImageView view;
	int position;

	public CachedImageTask(String folder, String fileName, PositionedImageView view, int position)
	{
		this.folder = folder;
		this.fileName = fileName;
		this.view = view;
		this.position = position;
	}

	@Override
	public boolean isEnabled()
	{
		Bitmap bitmap = FileManager.loadCachedThumbnailSmall(fileName);
		if (bitmap != null)
		{
			FileManager.getBitmapCache().put(fileName, bitmap);
			
			// A bitmap that is already recycled once it has been cached is not faded in. When no
			// thumbnail was found, the fade request is still sent.
			if (bitmap.isRecycled())
				return false;
		}
		MessageDispatcher.fadeInImage(view, fileName, position);
		return false;
	}
}
