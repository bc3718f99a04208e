/*
 * Pager listener created by ImageLoadCallback. When a bitmap is ready, it applies the filter
 * selection stored under the given position, which is the request ID, through
 * ImageEditActivity.applyFilter. Completion and error events are ignored.
 */
package kr.co.rensafen.ui;

import android.graphics.Bitmap;

import kr.co.rensafen.ui.adapter.ImagePagerAdapter;

class ThumbnailCallback implements ImagePagerAdapter.PagerListener
{
	final ImageLoadCallback parent;
	private final int position;

	ThumbnailCallback(ImageLoadCallback parent, int position)
	{
		this.parent = parent;
		this.position = position;
	}

	@Override
	public void onBitmapReady(Bitmap bitmap, int orientation)
	{
		parent.owner.applyFilter(bitmap, parent.owner.filterSelections.get(position), false);
	}

	@Override
	public void onAllLoaded()
	{
	}

	@Override
	public void onError(String bitmapHash)
	{
	}
}
