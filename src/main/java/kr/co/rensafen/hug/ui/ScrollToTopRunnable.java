/*
 * Scrolls the gallery grid to its first item.
 */
package kr.co.rensafen.hug.ui;

class ScrollToTopRunnable implements Runnable {

	final GalleryRefreshRunnable parent;
	
	ScrollToTopRunnable(GalleryRefreshRunnable p) {
		parent = p;
	}
	
	@Override
	public void run() {
		// Checked again because this runs 100 ms after being posted, and gridView may be null by
		// then.
		if (parent.parent.gallery.gridView != null) {
			parent.parent.gallery.gridView.setSelection(0);
		}
	}
}
