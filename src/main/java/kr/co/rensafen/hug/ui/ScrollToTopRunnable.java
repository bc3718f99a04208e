package kr.co.rensafen.hug.ui;

class ScrollToTopRunnable implements Runnable {

	final GalleryRefreshRunnable parent;
	
	ScrollToTopRunnable(GalleryRefreshRunnable p) {
		parent = p;
	}
	
	@Override
	public void run() {
		// Runs 100 ms after posting, so listView is checked again in case it has gone.
		if (parent.parent.gallery.listView != null) {
			parent.parent.gallery.listView.setSelection(0);
		}
	}
}
