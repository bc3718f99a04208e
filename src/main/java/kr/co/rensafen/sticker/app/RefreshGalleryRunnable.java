/*
 * Notifies the album adapter that its data changed and schedules a scroll to the first item 100 ms
 * later. It does nothing if the grid view is null.
 */
package kr.co.rensafen.sticker.app;

class RefreshGalleryRunnable implements Runnable {
	
	final GallerySelectCallback callback;
	
	RefreshGalleryRunnable(GallerySelectCallback callback) {
		this.callback = callback;
	}

	@Override
	public void run() {
		if (callback.activity.gridView != null) {
			callback.activity.gridView.postDelayed(new ScrollToStartRunnable(this), 100L);
			callback.activity.albumAdapter.notifyDataSetChanged();
		}
	}
}
