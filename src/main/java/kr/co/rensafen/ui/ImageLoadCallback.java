/*
 * Handles the result of an image load in ImageEditActivity. In forced-crop mode it disables the
 * action menu item, starts sampling and returns, but only if sampling does not throw; otherwise it
 * switches the menu to MENU_GEN_SEND. For response ID 1 it sets the current page to mode 2 and
 * copies the request's filter selection to that page. It then shows an empty bitmap, or loads the
 * page bitmap and filters it through ThumbnailCallback.
 */
package kr.co.rensafen.ui;

import kr.co.rensafen.error.TicTocException;
import kr.co.rensafen.social.controller.ResultCallback;

/**
 * 이미지를 로드하고 필터를 적용하기 위한 역할
 */
class ImageLoadCallback implements ResultCallback
{
	final ImageEditActivity owner;
	private final CropFragment callback;
	private final int requestId;

	ImageLoadCallback(ImageEditActivity owner, int requestId, CropFragment callback)
	{
		this.owner = owner;
		this.requestId = requestId;
		this.callback = callback;
	}

	@Override
	public void onResult(int responseId, Object requestObj, Object responseObj)
	{
		if (owner.forcedCrop)
		{
			try
			{
				if(owner.actionMenuItem != null)
				{
					owner.actionMenuItem.setEnabled(false);
				}

				owner.startSampling();
				return;
			}
			catch (TicTocException e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			owner.setMenuMode(ImageEditActivity.MENU_GEN_SEND);
		}

		owner.rotated = true;

		if (responseId == 1)
		{
			owner.filterModes.put(owner.pager.getCurrentItem(), 2);
			// The current page gets whatever is stored under requestId, null included.
			owner.filterSelections.put(owner.pager.getCurrentItem(), owner.filterSelections.get(this.requestId));

			int selectedFilter;
			// When no selection exists for requestId, filter 0 is used.
			if (!(owner.filterSelections.size() >= 1 && owner.filterSelections.get(requestId) != null))
			{
				selectedFilter = 0;
			}
			else
			{
				selectedFilter = owner.filterSelections.get(requestId);
			}

			if(owner.filterSelections.get(requestId) == null)
			{
				callback.showBitmapLater(null, false);
			}
			else
			{
				// The progress dialog is shown before the load starts. ThumbnailCallback then
				// applies the selection stored under requestId to the loaded bitmap.
				owner.showDialog(ImageEditActivity.PROGRESS_LOAD_IMAGE);
				owner.pagerAdapter.loadBitmap(owner.pager.getCurrentItem(), selectedFilter, new ThumbnailCallback(this, requestId));
			}
		}
	}
}
