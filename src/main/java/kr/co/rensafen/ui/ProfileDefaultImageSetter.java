package kr.co.rensafen.ui;

import kr.co.rensafen.R;

/**
 * Shows the default profile picture when the contact's image cannot be decoded or downloaded.
 */
class ProfileDefaultImageSetter implements Runnable {

    final ProfileActivity activity;

    ProfileDefaultImageSetter(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.profileImage != null) {
            activity.profileImage.setImageResource(R.drawable.thumbnail_default_80);
        }
    }
}
