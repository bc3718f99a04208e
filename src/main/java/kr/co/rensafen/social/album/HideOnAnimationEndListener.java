/*
 * After a hide animation ends, hides the title layer when the album type is 7 or the bottom bar is
 * not visible. If the bar is visible again by then, the title stays.
 */
package kr.co.rensafen.social.album;

import android.view.View;
import android.view.animation.Animation;

class HideOnAnimationEndListener implements Animation.AnimationListener {

    final GalleryActivity activity;

    HideOnAnimationEndListener(GalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // For album type 7 the bottom bar is never read, so there it may be null.
        if (activity.titleLayer != null && (activity.bottomLayout != null || activity.albumType == 7)) {
            if (activity.albumType == 7 ||
                    activity.bottomLayout.getVisibility() != View.VISIBLE) {
                activity.titleLayer.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

}
