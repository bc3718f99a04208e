/*
 * Refresh step posted by GalleryRestoreCallback. If the grid is gone, it only clears isLoading.
 * Otherwise it refreshes items, schedules a scroll to the top 100 ms later, notifies the adapter
 * and updates the controls.
 */
package kr.co.rensafen.social.ui.editor;

class GalleryRefreshRunnable implements Runnable {
	final GalleryRestoreCallback callback;
	GalleryRefreshRunnable(GalleryRestoreCallback callback) {
		this.callback = callback;
	}
	@Override
	public void run() {
		if(null == this.callback.galleryActivity.gridView) {
			this.callback.galleryActivity.isLoading = false;
			return;
		} else {
			this.callback.galleryActivity.refreshItems();
			this.callback.galleryActivity.gridView.postDelayed(new GalleryScrollTopRunnable(this), 100);
			this.callback.galleryActivity.adapter.notifyDataSetChanged();
			this.callback.galleryActivity.updateControls();
		}
	}
}
