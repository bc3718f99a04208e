/*
 * PagerPageListener posts this runnable half a second after a page is selected. It shows the
 * load-progress dialog, then marks that page as selected in the pager adapter and preloads its
 * bitmap.
 */
package kr.co.rensafen.ui;

class DelayedPageUpdater implements Runnable
{
	final PagerPageListener owner;
	private final int page;

	DelayedPageUpdater(PagerPageListener owner, int page)
	{
		this.owner = owner;
		this.page = page;
	}

	@Override
	public void run()
	{
		owner.owner.showDialog(ImageEditActivity.PROGRESS_LOAD_IMAGE);
		owner.owner.pagerAdapter.getCachedFragment(owner.owner.pager.getCurrentItem());

		owner.owner.pagerAdapter.setSelectedIndex(page);
		owner.owner.pagerAdapter.preloadBitmap(page);
	}
}
