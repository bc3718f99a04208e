/*
 * Runs when a FontLoadTask finishes and appends its fonts to the page's lists.
 */
package kr.co.rensafen.sticker.app;

import android.graphics.Typeface;

import java.util.ArrayList;

import kr.co.rensafen.sticker.download.FontLoadTask;

/**
 * Adds the loaded fonts to the page's font list.
 */
class FontsLoadedListener implements FontLoadTask.FontLoadListener {
	final StickerEditPage page;

	FontsLoadedListener(StickerEditPage page) {
		this.page = page;
	}

	@Override
	public void onFontsLoaded(ArrayList<Typeface> typefaces, ArrayList<String> fontNames) {
		page.fontTypefaces.addAll(typefaces);
		// Typefaces and names are appended in the same call, so an index into one list matches the
		// other.
		page.fontNames.addAll(fontNames);
		// The adapter may not exist yet. The lists still fill, so an adapter made later shows
		// these fonts.
		if (page.fontAdapter != null) {
			page.fontAdapter.notifyDataSetChanged();
		}
	}
}
