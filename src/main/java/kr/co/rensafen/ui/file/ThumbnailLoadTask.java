/*
 * Reads its four slots as source path, name, target view and position. It decodes a fitted
 * thumbnail, caches it under "B_" plus the name, and calls the owner's listener if the view is
 * still bound to that position.
 */
package kr.co.rensafen.ui.file;

import android.graphics.Bitmap;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.library.PositionedImageView;
import kr.co.rensafen.library.QuadHolder;

class ThumbnailLoadTask extends QuadHolder
{
	final ThumbnailLoadTask3 owner;

	ThumbnailLoadTask(ThumbnailLoadTask3 owner, Object first, Object second, Object third, Object fourth)
	{
		super(first,second,third,fourth);
		this.owner = owner;
	}

	public void start() {
		DebugLog.info("app.mediabox.thumbnail.loader", "suc. " + this.owner.label);
		String sourcePath = (String)this.first;
		String name = (String)this.second;
		PositionedImageView view = (PositionedImageView)this.third;
		int position = ((Integer)this.fourth).intValue();
		// A rebound view or an existing cache entry ends the task with no decoding and no listener
		// call.
		if ((view.getPosition() != position) || (FileManager.getBitmapCache().isLoaded("B_" + name)))
			return;

		Bitmap thumb = null;
		try {
			// The bitmap is fitted to the owner's thumbSize. A decoding exception is printed and
			// treated as no bitmap.
			thumb = FileManager.loadBitmapFitted(sourcePath, this.owner.thumbSize, 0, true);
		} catch (Exception e) {
			e.printStackTrace();
			thumb = null;
		}

		if (thumb != null )
			FileManager.getBitmapCache().put("B_" + name, thumb);
		else
			DebugLog.debug("app.mediabox.thumbnail.loader", "download image is null...");
			
		// Checked again because the view may have been rebound while loading. The listener hears of it even
		// if no bitmap was produced.
		if (view.getPosition() == position) {
			DebugLog.info("app.mediabox.thumb.load.img", "from download : " + this.owner.fileName);
			DebugLog.debug("app.mediabox.thumbnail.loader", "thumbnail set from cache " + this.owner.label);
			 DebugLog.info("app.mediabox.thumbnail.loader", this.owner.view == null ? "null" : "not. filename : " +
			             name + " | oldKey : " + String.valueOf(this.owner.label));
			 // onComplete is called whether or not a bitmap was cached.
			 this.owner.listener.onComplete();
		}
	}

	public void stop() {
		super.stop();
	}
}
