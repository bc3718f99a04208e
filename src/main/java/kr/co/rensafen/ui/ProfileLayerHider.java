/*
 * Runnable that fades out the overlay layer and makes it INVISIBLE, but only if the layer is bound
 * and currently visible.
 */
package kr.co.rensafen.ui;

import android.view.View;

class ProfileLayerHider implements Runnable {
    final ProfileActivity activity;

    ProfileLayerHider(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // A layer that is already hidden is skipped, so repeated runs do not replay the fade-out.
        if (this.activity.layerView != null && this.activity.layerView.getVisibility() == View.VISIBLE) {
            this.activity.startAnimationIfEnabled(this.activity.layerView, this.activity.fadeOutAnimation);
            this.activity.layerView.setVisibility(View.INVISIBLE);
        }
    }
}
