/*
 * A queued work item that loads a profile image by cache key. When the key is missing, loading is
 * handed to the bitmap cache with a ProfileImageTask. When it is present, the cached thumbnail is
 * shown. For a PositionedImageView, the thumbnail is shown only if the view's position still
 * equals this task's position, so a view rebound in the meantime is left alone. Constructors
 * differ in which of name, size, listener and large-thumb flag they set, and fields left unset
 * keep their defaults.
 */
package kr.co.rensafen.ui.file;

import android.widget.ImageView;

import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.library.PositionedImageView;
import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.ui.MessageDispatcher;

class ProfileImageLoadTask extends BaseNamedItem
{
	String key;
	ImageView imageView;
	int position;
	private boolean useLargeThumb;
	private final int minStep = 1;
	private final int maxStep = 9;
	private final int retryLimit = 8;
	ResultCallback listener;
	int size = 0;
	int alpha = 255;
	boolean fadeIn = true;

	public ProfileImageLoadTask(String key, int alpha,PositionedImageView pImage, int pos, ResultCallback l)
	{
		this.key = key;
		this.imageView = pImage;
		this.position = pos;
		this.useLargeThumb = false;
		this.listener = l;
		this.alpha = alpha;
	}

	
	public ProfileImageLoadTask(String key, ImageView imageView)
	{
		this.key = key;
		this.imageView = imageView;
		// Position -1 marks a plain ImageView, which skips the position check.
		this.position = -1;
		this.useLargeThumb = false;
	}

	public ProfileImageLoadTask(String key, PositionedImageView pImage, int pos)
	{
		this.key = key;
		this.imageView = pImage;
		this.position = pos;
		// The name includes the position. Constructors that do not set a name keep whatever the
		// base class holds.
		this.name = "_loadProfileImageFile" + pos;
	
	}

	public ProfileImageLoadTask(String key, PositionedImageView pImage, int size, int pos, ResultCallback l)
	{
		this.key = key;
		this.imageView = pImage;
		this.position = pos;
		this.useLargeThumb = false;
		this.name = "_loadProfileImageFile" + pos;
		this.size = size;
		this.listener = l;
		
		
	}
	public ProfileImageLoadTask(String key, PositionedImageView pImage, int size, int pos, boolean useLargeThumb)
	{
		this.key = key;
		this.imageView = pImage;
		this.position = pos;
		this.name = "_loadProfileImageFile" + pos;
		this.size = size;
		this.useLargeThumb = useLargeThumb;
		
	}
	
	public ProfileImageLoadTask(String key, PositionedImageView pImage, int pos, ResultCallback l)
	{
		this.key = key;
		this.imageView = pImage;
		this.position = pos;
		this.useLargeThumb = false;
		this.listener = l;
		this.name = "_loadProfileImageFile" + pos;
	
	}
	
	public boolean isEnabled() {
		// Size 0 becomes 96 and stays stored in the field for later calls.
		if(size == 0 ){
			size = 96;
		}
		if (!FileManager.getBitmapCache().isLoaded(key)) {
			ProfileImageTask task = new ProfileImageTask(this,imageView,key,position,false);	
			FileManager.getBitmapCache().loadImageByName(key,  "", task, size);
		} else {
			if (imageView instanceof PositionedImageView)
			{
				// A view reused for another position shows nothing, and the listener is not called
				// either.
				if (((PositionedImageView) imageView).getPosition() == position) {
					
					if(listener != null ){
						// The listener gets code 0, the cached bitmap and the key before the image
						// is shown.
						listener.onResult(0, FileManager.getBitmapCache().getThumbnail(key), key);
					}
					
					// With the large-thumb flag set, the default key is replaced by a default
					// thumbnail freshly created at 200.
					if(useLargeThumb&&key.equals("thumbnail_default_80")){
						MessageDispatcher.showSizedImage( (PositionedImageView) imageView, FileManager.createDefaultThumbnail(200), position, fadeIn,alpha);
					}else{
						MessageDispatcher.showSizedImage( (PositionedImageView) imageView, FileManager.getBitmapCache().getThumbnail(key), position, fadeIn,alpha);
					}
					
				}
			} else {
				// Plain image views are shown without a position check, using the same alpha.
				MessageDispatcher.showImageWithSize(this.imageView, FileManager.getBitmapCache().getThumbnail(key), true,0,alpha);
			}
		}
		return false;
	}

}
