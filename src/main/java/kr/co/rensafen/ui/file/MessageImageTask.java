/*
 * Loader job that shows a message's image thumbnail in a view slot whose position is the message
 * id. It loads the thumbnail into the shared cache only when the key is not loaded yet. If the
 * view has moved to another message meanwhile, the result is dropped. Otherwise the new or already
 * cached bitmap goes to the dispatcher. refresh releases the key, view and message after the run.
 */
package kr.co.rensafen.ui.file;

import android.graphics.Bitmap;

import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.library.PositionedImageView;
import kr.co.rensafen.library.ViewUtils;
import kr.co.rensafen.ui.MessageDispatcher;
import kr.co.rensafen.ui.data.DataMessage;

class MessageImageTask extends BaseNamedItem
{
	String key = null;
	PositionedImageView view = null;
	DataMessage message = null;
	int messageId = 0;
	int requestWidth;
	int requestHeight;
	boolean scaleToFit = false;
	int maxSize;

	public MessageImageTask(String bitmapKey, PositionedImageView view, DataMessage message,
			int requestWidth, int requestHeight, boolean enableAdaptiveDensity)
	{
		this.key = bitmapKey;
		this.view = view;
		this.message = message;
		this.messageId = message.getId();
		this.setName(String.valueOf(messageId));

		// maxSize is the larger requested side, so a 300x480 request gives 480.
		maxSize = requestWidth;
		if (requestHeight > requestWidth)
			maxSize = requestHeight;
		
		scaleToFit = enableAdaptiveDensity;
		this.requestWidth = requestWidth;
		this.requestHeight = requestHeight;
	}

	@Override
	public boolean isEnabled()
	{
		if (!isCurrentPosition())
			return false;

		Bitmap bitmap = null;
		if (!FileManager.getBitmapCache().isLoaded(key))
		{
			int adaptiveDensity = -1;
			if (scaleToFit)
			{
				// With scaling on, the density value is 320 times dpToPx(46), divided by the
				// larger side using integer division. If dpToPx returns 92, baseSize is 29440, and
				// 29440 / 480 = 61. With scaling off, -1 is passed.
				int baseSize = 320 * ViewUtils.dpToPx(SessionManager.getContext(), 46);
				adaptiveDensity = (baseSize / maxSize);
			}
			
			bitmap = FileManager.getBitmapCache().loadMessageThumbnail(key, message,
					requestWidth, requestHeight, adaptiveDensity);
		}

		if (!isCurrentPosition())
		{
			if (bitmap != null)
			{
				// The shared default icon is left alone. Any other stale bitmap is removed from
				// the cache and recycled, so no other view can reuse it.
				if (bitmap == FileManager.getDefaultPhotoIcon())
					return false;
				
				FileManager.getBitmapCache().remove(key);
				bitmap.recycle();
			}
			return false;
		}

		// When the key was already loaded, no load happened above, so the bitmap is read from the
		// cache here.
		if (bitmap == null)
			bitmap = FileManager.getBitmapCache().get(key);

		if (bitmap != null)
			MessageDispatcher.showPositionedImage(view, bitmap, view.getPosition(), true);
		
		return false;
	}

	private boolean isCurrentPosition()
	{
		return (view.getPosition() == messageId);
	}

	@Override
	public void refresh()
	{
		this.key = null;
		this.view = null;
		this.message = null;
	}
}
