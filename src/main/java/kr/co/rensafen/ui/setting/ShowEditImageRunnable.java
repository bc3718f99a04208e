/*
 * Changes the profile photo label to the edit-image text and sends a timed change-photo event with
 * a value of 0 through AnalyticsTracker.
 */
package kr.co.rensafen.ui.setting;

import kr.co.rensafen.R;
import kr.co.rensafen.f.AnalyticsTracker;
import kr.co.rensafen.f.StatLabels;

class ShowEditImageRunnable implements Runnable {
    final ProfileEditActivity activity;
    ShowEditImageRunnable(ProfileEditActivity activity) {
        this.activity = activity;
    }
    @Override
    public void run() {
        activity.editProfileText.setText(activity.getString(R.string.edit_profile_image));
        AnalyticsTracker.getInstance().trackTimedEvent(StatLabels.ProfileLabel, StatLabels.ChangeLabel, StatLabels.ChangeProfilePhotoEvent, 0L);
    }
}
