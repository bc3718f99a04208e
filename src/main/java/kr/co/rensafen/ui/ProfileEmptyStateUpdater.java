/*
 * Runs on the UI thread when ProfileDataListener finds the source empty, and swaps the album grid
 * for the empty-state text. Tab 10 shows own-profile or friend's-profile history text and hides
 * the scroll hint. Tab 11 shows the delete-photo warning. Nothing happens unless both emptyText
 * and gridView are bound.
 */
package kr.co.rensafen.ui;

import android.view.View;

import kr.co.rensafen.R;

class ProfileEmptyStateUpdater implements Runnable {

    final ProfileDataListener parent;

    ProfileEmptyStateUpdater(ProfileDataListener profileDataListener) {
        this.parent = profileDataListener;
    }

    @Override
    public void run() {
        if (parent.activity.emptyText != null && parent.activity.gridView != null) {
            // Any other tab value leaves the text as it is, but the views are still swapped below.
            switch (parent.activity.currentTab) {
                case 10: {
                    // isMyUsn picks the text for the user's own profile over the text for a
                    // friend's profile.
                    if (parent.activity.contact.isMyUsn()) {
                        parent.activity.emptyText.setText(R.string.empty_your_profile_history);
                    } else {
                        parent.activity.emptyText.setText(R.string.empty_friends_profile_history);
                    }
                    parent.activity.hideScrollHint();
                    break;
                }
                // Case 11 is the last case, so its missing break has no effect.
                case 11: {
                    parent.activity.emptyText.setText(R.string.warning_delete_photo_at_photo_history);
                }
            }
            // The fade-in runs only if the text is not already shown, so repeated runs do not
            // restart it.
            if (parent.activity.emptyText.getVisibility() != View.VISIBLE) {
                if (parent.activity.fadeInAnimation != null) {
                    parent.activity.startAnimationIfEnabled(parent.activity.emptyText, parent.activity.fadeInAnimation);
                }
                parent.activity.emptyText.setVisibility(View.VISIBLE);
            }
            // The grid plays the activity's hide animation and becomes INVISIBLE, keeping its
            // layout space; a grid that is already hidden is left alone.
            if (parent.activity.gridView.getVisibility() == View.VISIBLE) {
                parent.activity.startAnimationIfEnabled(parent.activity.gridView, parent.activity.getHideAnimation());
                parent.activity.gridView.setVisibility(View.INVISIBLE);
            }
        }
    }

}
