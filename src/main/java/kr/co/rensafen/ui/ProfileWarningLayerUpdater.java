/*
 * Shows the overlay layer to suit the current tab. Tab 10 shows a loading message with the close
 * button hidden. Tab 11, only while the layer is enabled, shows the delete-photo warning with the
 * close button and no progress bar. The layer fades in only if it is not visible yet, and any
 * exception from the view lookups is caught and printed.
 */
package kr.co.rensafen.ui;

import android.view.View;
import android.widget.TextView;

import kr.co.rensafen.R;

class ProfileWarningLayerUpdater implements Runnable {
    final ProfileActivity activity;

    ProfileWarningLayerUpdater(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Nothing can be shown before layerView is bound.
        if (this.activity.layerView == null) {
            return;
        }
        // The try covers the findViewById lookups and TextView casts below.
        try {
            switch (this.activity.currentTab) {
                case 10: {
                    // The progress bar is not touched for tab 10, so it keeps its current
                    // visibility.
                    this.activity.layerView.findViewById(R.id.buttonCloseWarn).setVisibility(View.GONE);
                    ((TextView) this.activity.layerView.findViewById(R.id.textLayer)).setText(R.string._loading);
                    // An already visible layer only has its contents updated; the fade-in is not
                    // replayed.
                    if (this.activity.layerView.getVisibility() != View.VISIBLE) {
                        if (this.activity.fadeInAnimation != null) {
                            this.activity.startAnimationIfEnabled(this.activity.layerView, this.activity.fadeInAnimation);
                        }
                        this.activity.layerView.setVisibility(View.VISIBLE);
                        break;
                    }
                    break;
                }
                case 11: {
                    // A disabled layer is left exactly as it was for tab 11.
                    if (this.activity.layerView.isEnabled()) {
                        this.activity.layerView.findViewById(R.id.buttonCloseWarn).setVisibility(View.VISIBLE);
                        this.activity.layerView.findViewById(R.id.progressBar).setVisibility(View.GONE);
                        ((TextView) this.activity.layerView.findViewById(R.id.textLayer)).setText(R.string.warning_delete_photo_at_photo_history);
                        if (this.activity.layerView.getVisibility() != View.VISIBLE) {
                            if (this.activity.fadeInAnimation != null) {
                                this.activity.startAnimationIfEnabled(this.activity.layerView, this.activity.fadeInAnimation);
                            }
                            this.activity.layerView.setVisibility(View.VISIBLE);
                            break;
                        }
                    }
                    break;
                }
                // Any other tab leaves the layer unchanged.
                default: {
                    break;
                }
            }
        } catch (Exception e) {
            // A missing view id or a textLayer that is not a TextView throws here; the exception
            // is printed and the layer is left partly updated.
            e.printStackTrace();
        }
    }
}
