/*
 * Delayed step of RefreshGalleryRunnable that selects position 0 in the grid, skipping the call if
 * the grid view has become null.
 */
package kr.co.rensafen.sticker.app;

class ScrollToStartRunnable implements Runnable {
	
	final RefreshGalleryRunnable parent;
	
	ScrollToStartRunnable(RefreshGalleryRunnable parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		if (parent.callback.activity.gridView != null) {
			parent.callback.activity.gridView.setSelection(0);
		}
	}
}
