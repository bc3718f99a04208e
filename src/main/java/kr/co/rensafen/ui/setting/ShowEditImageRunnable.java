package kr.co.rensafen.ui.setting;

import kr.co.rensafen.R;
import kr.co.rensafen.analytics.EventConstants;
import kr.co.rensafen.analytics.EventTracker;

/**
 * Switches the photo label to the edit text and records an analytics event.
 */
class ShowEditImageRunnable implements Runnable {
    final ProfileEditActivity activity;
    ShowEditImageRunnable(ProfileEditActivity activity1) {
        activity = activity1;
    }
    @Override
    public void run() {
        activity.editProfileText.setText(activity.getString(R.string.edit_profile_image));
        // The event value is always 0.
        EventTracker.getInstance().sendEvent(EventConstants.PROFILE_CATEGORY, EventConstants.PROFILE_ACTION, EventConstants.PROFILE_IMAGE_LABEL, 0L);
    }
}
