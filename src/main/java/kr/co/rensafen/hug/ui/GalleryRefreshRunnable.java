/*
 * On the UI thread, when the grid exists it updates the title, refreshes the adapter and the
 * selected count, and schedules a scroll to the top. When the grid is gone, it only clears
 * isLoading.
 */
package kr.co.rensafen.hug.ui;

class GalleryRefreshRunnable implements Runnable {
	
	final GalleryResultCallback parent;
	
	GalleryRefreshRunnable(GalleryResultCallback p) {
		parent = p;
	}
	
	@Override
	public void run() {
		if (parent.gallery.gridView == null) {
			parent.gallery.isLoading = false;
		} else {
			parent.gallery.updateTitle();
			// The scroll runs 100 ms later, after the notifyDataSetChanged call below has been
			// issued.
			parent.gallery.gridView.postDelayed(new ScrollToTopRunnable(this), 100);
			parent.gallery.albumAdapter.notifyDataSetChanged();
			parent.gallery.updateSelectedCountText();			
		}
	}
}
