package kr.co.rensafen.ui.file;

import android.graphics.Bitmap;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.library.PositionedImageView;
import kr.co.rensafen.library.QuadHolder;

/**
 * Slots: first is the source path, second is the name behind the "B_" cache key, third is the
 * target view, and fourth is its expected position.
 */
class ThumbnailLoadTask extends QuadHolder
{
	final ThumbnailLoadTask3 owner;

	ThumbnailLoadTask(ThumbnailLoadTask3 owner, Object paramObject1, Object paramObject2, Object paramObject3, Object paramObject4)
	{
		super(paramObject1,paramObject2,paramObject3,paramObject4);
		this.owner = owner;
	}

	public void start() {
		DebugLog.info("app.mediabox.thumbnail.loader", "suc. " + this.owner.label);
		String str1 = (String)this.first;
		String str2 = (String)this.second;
		PositionedImageView localImageView = (PositionedImageView)this.third;
		int i = ((Integer)this.fourth).intValue();
		// Skips when the view has been rebound to another position or the thumbnail is already
		// cached.
		if ((localImageView.getPosition() != i) || (FileManager.getBitmapCache().isLoaded("B_" + str2)))
			return;

		Bitmap thumb = null;
		try {
			// A failed load is logged and treated like a null result, so nothing is cached.
			thumb = FileManager.loadBitmapFitted(str1, this.owner.position, 0, true);
		} catch (Exception e) {
			e.printStackTrace();
			thumb = null;
		}

		if (thumb != null )
			FileManager.getBitmapCache().put("B_" + str2, thumb);
		else
			DebugLog.debug("app.mediabox.thumbnail.loader", "download image is null...");
			
		// Checked again because the view may have been rebound while loading. The listener hears of it even
		// if no bitmap was produced.
		if (localImageView.getPosition() == i) {
			DebugLog.info("app.mediabox.thumb.load.img", "from download : " + this.owner.fileName);
			DebugLog.debug("app.mediabox.thumbnail.loader", "thumbnail set from cache " + this.owner.label);
			 DebugLog.info("app.mediabox.thumbnail.loader", this.owner.view == null ? "null" : "not. filename : " +
			             str2 + " | oldKey : " + String.valueOf(this.owner.label));
			 this.owner.listener.onComplete();
		}
	}

	public void stop() {
		super.stop();
	}
}
