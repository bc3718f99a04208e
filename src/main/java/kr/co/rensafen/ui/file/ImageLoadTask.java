/*
 * A queued work item that makes sure a message thumbnail is in the shared bitmap cache under key
 * and then shows it. If the key is absent, the thumbnail is loaded first at the requested size.
 * isEnabled does the whole job and always returns false.
 */
package kr.co.rensafen.ui.file;

import android.widget.ImageView;

import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.ui.MessageDispatcher;
import kr.co.rensafen.ui.data.DataMessage;

class ImageLoadTask extends BaseNamedItem
{
	String key;
	ImageView imageView;
	DataMessage message;
	int size;

	public ImageLoadTask(String key, ImageView imageView, DataMessage message,int size)
	{
		this.key = key;
		this.imageView = imageView;
		this.message = message;
	
		this.size = size;
		setName(String.valueOf(message.getId()));
	}

	public boolean isEnabled()
	{
		if (!FileManager.getBitmapCache().isLoaded(key)) {
			int d_size = size;
			// A size of zero or less falls back to 640.
			if(d_size<=0){
				d_size = 640;
			}
			FileManager.getBitmapCache().loadMessageCachedThumb(key, this.message,d_size);
		}
		
		MessageDispatcher.showImage(this.imageView, FileManager.getBitmapCache().getThumbnail(key), true);
		return false;
	}

	@Override
	public void refresh()
	{
		// Drops the view and message references.
		this.message = null;
		this.imageView = null;
	}

}
