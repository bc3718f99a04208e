package kr.co.rensafen.ui.setting;

import android.widget.Toast;

import kr.co.rensafen.R;

/**
 * Resets the profile photo row to its "add photo" state. The views change only when both exist;
 * the toast always shows.
 */
class ClearPhotoRunnable implements Runnable {
    final ProfileResetCallback owner;

    ClearPhotoRunnable(ProfileResetCallback owner1) {
        owner = owner1;
    }

    @Override
    public void run() {
        if (owner.parent.profileView.photoLabel != null && owner.parent.profileView.photoImage != null) {
            owner.parent.profileView.photoLabel.setText(owner.parent.profileView.getString(R.string.account_profile_add_photo));
            owner.parent.profileView.photoImage.setImageResource(R.drawable.noimage_membership);
        }
        // 0 is Toast.LENGTH_SHORT.
        Toast.makeText(owner.parent.profileView.getApplicationContext(), R.string.deleted, 0).show();
    }
}
