/*
 * Fades the page's popup from full to zero opacity over 500 ms, handing the popup to a
 * PopupFadeListener for the animation's events.
 */
package kr.co.rensafen.sticker.app;

import android.view.View;
import android.view.animation.AlphaAnimation;

import kr.co.rensafen.R;

class PopupFadeRunnable implements Runnable {
    final StickerEditPage page;

    PopupFadeRunnable(StickerEditPage page) {
        this.page = page;
    }

    public void run() {
        View popup = this.page.hostActivity.findViewById(R.id.popup);
        // A popup that is already invisible or gone is left alone.
        if (popup.getVisibility() == View.VISIBLE) {
            AlphaAnimation anim = new AlphaAnimation(1.0F, 0.0F);
            anim.setDuration(500L);
            anim.setAnimationListener(new PopupFadeListener(this, popup));
            popup.startAnimation(anim);
        }
    }
}
