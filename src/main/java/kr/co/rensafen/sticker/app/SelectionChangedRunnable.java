package kr.co.rensafen.sticker.app;

import android.view.View;

/**
 * Shows the layer and delete buttons only while a box is selected.
 */
class SelectionChangedRunnable implements Runnable {
	final StickerEditPage page;
	private final boolean selected;

	SelectionChangedRunnable(StickerEditPage page, boolean selected) {
		this.page = page;
		this.selected = selected;
	}

	@Override
	public void run() {
		int visibility = selected ? View.VISIBLE : View.INVISIBLE;
		page.layerUpButton.setVisibility(visibility);
		page.deleteButton.setVisibility(visibility);
	}
}
