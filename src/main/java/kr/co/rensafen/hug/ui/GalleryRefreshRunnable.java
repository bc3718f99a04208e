package kr.co.rensafen.hug.ui;

class GalleryRefreshRunnable implements Runnable {
	
	final GalleryResultCallback parent;
	
	GalleryRefreshRunnable(GalleryResultCallback p) {
		parent = p;
	}
	
	@Override
	public void run() {
		// listView may be gone by the time this runs. In that case only loading is cleared.
		if (parent.gallery.listView == null) {
			parent.gallery.loading = false;
		} else {
			parent.gallery.refreshHeader();
			// Posted with a 100 ms delay, so it runs after notifyDataSetChanged below.
			parent.gallery.listView.postDelayed(new ScrollToTopRunnable(this), 100);
			parent.gallery.adapter.notifyDataSetChanged();
			parent.gallery.updateFooter();			
		}
	}
}
