/*
 * Runnable that calls restoreScrollPosition on the PhotosFragmentFactory it was built with.
 */
package kr.co.rensafen.social.ui.widget;

class ScrollRunnable implements Runnable {
	
	final PhotosFragmentFactory outer;
	
	ScrollRunnable(PhotosFragmentFactory outer) {
		this.outer = outer;
	}

	@Override
	public void run() {
		outer.restoreScrollPosition();
	}

}
