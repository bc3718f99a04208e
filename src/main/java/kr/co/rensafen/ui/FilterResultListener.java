/*
 * Takes the bitmap from a thumbnail load and shows it on ImageEditActivity's current crop
 * fragment. It then closes the progress dialog, resets the edit state and turns the filter panel
 * back on. When no fragment is current, nothing at all happens.
 */
package kr.co.rensafen.ui;

import android.graphics.Bitmap;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.library.gallery.ThumbnailLoadTask;

class FilterResultListener implements ThumbnailLoadTask.ThumbnailListener
{
	final ImageEditActivity owner;
	private final boolean fitToScreen;

	FilterResultListener(ImageEditActivity owner, boolean fitToScreen)
	{
		this.owner = owner;
		this.fitToScreen = fitToScreen;
	}

	@Override
	public void onLoadStart()
	{
	}

	@Override
	public void onBitmapLoaded(int orientation, Bitmap bitmap)
	{
		CropFragment fragment = owner.getCurrentFragment();

		if (fragment != null) {
			// A page with no filter mode yet gets mode 1. A page already at mode 2 keeps it, and
			// any other existing mode is left as it is.
			if (!(owner.filterModes.size() >= 1 && owner.filterModes.get(owner.pager.getCurrentItem()) != null)) {
				owner.filterModes.put(owner.pager.getCurrentItem(), 1);
			} else {
				if (owner.filterModes.size() > 0 && owner.filterModes.get(owner.pager.getCurrentItem()) == 2) {
					owner.filterModes.put(owner.pager.getCurrentItem(), 2);
				}
			}
			if (fragment != null) {
				fragment.showBitmapLater(bitmap, fitToScreen);
			}

			// Closes the PROGRESS_LOAD_IMAGE dialog, the one ImageLoadCallback and
			// DelayedPageUpdater show before loading.
			owner.removeDialog(ImageEditActivity.PROGRESS_LOAD_IMAGE);

			// FILTERING is kept; any other state returns to NONE.
			if (owner.state != ImageEditActivity.FILTERING) {
				owner.setState(ImageEditActivity.NONE);
			}

			// The panel is turned back on only at the end of a load, after the new bitmap has been
			// handed to the fragment.
			owner.filterPanel.setEnabled(true);
			DebugLog.info("hatti.image.filter.lock.touch", "end..");
			owner.rotated = true;
		}
	}

}
