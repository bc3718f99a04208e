/*
 * When run, fades the photo editor's popup view from opaque to transparent over 500 ms, if it is
 * visible; a PopupFadeListener for that popup receives the animation events.
 */
package kr.co.rensafen.sticker.app;

import android.view.View;
import android.view.animation.AlphaAnimation;

import kr.co.rensafen.R;

class PhotosPopupFadeOutTask implements Runnable {

	final PhotosStickerEditActivity activity;

	PhotosPopupFadeOutTask(PhotosStickerEditActivity instance) {
		this.activity = instance;
	}

	@Override
	public void run() {
		View popup = activity.findViewById(R.id.popup);
		// A popup that is not VISIBLE is given no animation.
		if (popup.getVisibility() == View.VISIBLE) {
			AlphaAnimation anim = new AlphaAnimation(1f, 0f);
			// The duration is in milliseconds.
			anim.setDuration(500);
			anim.setAnimationListener(new PopupFadeListener(this, popup));
			popup.startAnimation(anim);
		}
	}
}
