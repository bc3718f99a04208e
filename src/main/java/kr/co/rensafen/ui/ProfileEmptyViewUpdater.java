/*
 * Empty-state swap built straight from the activity, not reached through a data listener. It picks
 * the text by tab, fades the text in and hides the grid. It does nothing until emptyText and
 * gridView are bound.
 */
package kr.co.rensafen.ui;

import android.view.View;

import kr.co.rensafen.R;

class ProfileEmptyViewUpdater implements Runnable {
    final ProfileActivity activity;

    ProfileEmptyViewUpdater(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (this.activity.emptyText != null && this.activity.gridView != null) {
            // Tab 10 chooses the own or friend history text and hides the scroll hint; tab 11
            // shows the delete-photo warning; any other tab keeps the current text.
            switch (this.activity.currentTab) {
                case 10: {
                    if (this.activity.contact.isMyUsn()) {
                        this.activity.emptyText.setText(R.string.empty_your_profile_history);
                    } else {
                        this.activity.emptyText.setText(R.string.empty_friends_profile_history);
                    }
                    this.activity.hideScrollHint();
                    break;
                }
                case 11: {
                    this.activity.emptyText.setText(R.string.warning_delete_photo_at_photo_history);
                    break;
                }
            }
            // The text fades in only when it is not already visible, so repeated runs do not
            // restart the animation.
            if (this.activity.emptyText.getVisibility() != View.VISIBLE) {
                if (this.activity.fadeInAnimation != null) {
                    this.activity.startAnimationIfEnabled(this.activity.emptyText, this.activity.fadeInAnimation);
                }
                this.activity.emptyText.setVisibility(View.VISIBLE);
            }
            // The grid is hidden as INVISIBLE, so it keeps its layout space; this runs only if the
            // grid is currently visible.
            if (this.activity.gridView.getVisibility() == View.VISIBLE) {
                this.activity.startAnimationIfEnabled(this.activity.gridView, this.activity.getHideAnimation());
                this.activity.gridView.setVisibility(View.INVISIBLE);
            }
        }
    }
}
