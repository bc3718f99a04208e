/*
 * Loader job for one box slot. When the prefixed key is not cached, it builds a ThumbnailLoadTask
 * around this task, pauses, rechecks the slot, and loads from folder at thumbSize. A cached key is
 * shown straight away. The image is shown with CENTER_CROP.
 */
package kr.co.rensafen.ui.file;

import android.widget.ImageView;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.library.PositionedImageView;
import kr.co.rensafen.ui.MessageDispatcher;
import kr.co.rensafen.ui.filebox.ProgressListener;

/**
 * Shows a box thumbnail cached under "B_" + fileName. The task name and the display check both use
 * position.
 */
class ThumbnailLoadTask3 extends BaseNamedItem
{
	String folder = null;
	String fileName = null;
	PositionedImageView view = null;
	int thumbSize = -1;
	String label = null;
	int position = 0;
	ProgressListener listener = null;

	public ThumbnailLoadTask3(String folder, String fileName, PositionedImageView view, int thumbSize,int position, String label,
			ProgressListener callback)
	{
		this.folder = folder;
		this.fileName = fileName;
		this.view = view;
		this.thumbSize = thumbSize;
		this.position = position;
		this.setName(String.valueOf(position));
		this.label = label;
		this.listener = callback;
	}

	@Override
	public boolean isEnabled()
	{
		if (!isPositionValid())
			return false;

		if (!FileManager.getBitmapCache().isLoaded("B_" + fileName))
		{
			boolean success = false;
			ThumbnailLoadTask loadTask2 = new ThumbnailLoadTask(this, folder, fileName, view, position);

			// Checked again after building the helper task. If the key appeared meanwhile, it
			// counts as loaded without a new load.
			if (!FileManager.getBitmapCache().isLoaded("B_" + fileName))
			{
				// The 25 ms pause is followed by a position recheck, so a slot that scrolled away
				// during the pause skips the load. An interrupt during the pause is ignored.
				try{ Thread.sleep(25); }catch(InterruptedException e){}
				
				if (!isPositionValid())
					return false;
				
				// Success requires a non-null bitmap from the load. The display below reads the
				// bitmap back from the cache under the same key.
				if (FileManager.getBitmapCache().loadThumbnailFromPath(folder,
						"B_" + fileName, thumbSize, loadTask2) != null)
					success = true;
			}
			else
			{
				success = true;
			}

			// The image is shown only when the view position equals this position exactly. A
			// position of -1 allows loading but not display.
			if (view.getPosition() == position && success)
			{
				DebugLog.info("hatti.tictocbox.thumb.load.img", "from file : "+fileName);
				MessageDispatcher.showScaledImage(view, FileManager.getBitmapCache().get(
						"B_" + fileName), position, true, ImageView.ScaleType.CENTER_CROP);
			}
		}
		else if (view.getPosition() == position)
		{
			DebugLog.info("hatti.tictocbox.thumb.load.img", "from cache : "+fileName);
			MessageDispatcher.showScaledImage(
					view,
					FileManager.getBitmapCache().get(
							"B_" + fileName), position, true,ImageView.ScaleType.CENTER_CROP);
		}

		// A slot that moved to another position is only logged here, and the result is false
		// either way.
		if (!isPositionValid())
			DebugLog.debug("hatti.tictocbox.thumbnail.loader", "not vaild");
		return false;
	}

	private boolean isPositionValid()
	{
		// True when the view position is -1 or equals this task's position. For example, a task
		// for 7 passes for view positions 7 and -1 but not 8.
		int viewPosition = view.getPosition();
		return (viewPosition == -1 || viewPosition == position);
	}

	@Override
	public void refresh()
	{
	}
}
