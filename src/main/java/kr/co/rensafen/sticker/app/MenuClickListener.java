/*
 * Starts one maker screen for each menu row and waits for its result.
 */
package kr.co.rensafen.sticker.app;

import android.content.Intent;
import android.view.View;

import kr.co.rensafen.R;

/**
 * The three ways of making a sticker: cut a photo, string several photos, record a short movie.
 */
class MenuClickListener implements View.OnClickListener {

	final SelfStickerMenuActivity activity;

	MenuClickListener(SelfStickerMenuActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layerMenu1: {
			Intent intent = new Intent(activity, SelfStickerCutActivity.class);
			intent.putExtra("selfsticker_forward_editor", true);
			// Each maker has its own request code (257 cut, 258 photos, 259 movie), so the menu
			// can tell which one returned.
			activity.startActivityForResult(intent, 257);
			break;
		}
		case R.id.layerMenu2:
			// The subtype is passed as the char 'A'.
			activity.startActivityForResult(new Intent(activity, PhotosStickerSelectActivity.class).putExtra("selfsticker_subtype", 'A'), 258);
			break;
		case R.id.layerMenu3:
			activity.startActivityForResult(new Intent(activity, MovieStickerMakeActivity.class), 259);
			// Taps on views with any other id start nothing.
			break;
		}
	}
}
