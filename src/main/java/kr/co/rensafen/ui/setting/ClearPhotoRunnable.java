/*
 * Puts the profile photo area back in its empty state and shows a "deleted" toast, reaching the
 * edit screen through owner.parent.activity.
 */
package kr.co.rensafen.ui.setting;

import android.widget.Toast;

import kr.co.rensafen.R;

class ClearPhotoRunnable implements Runnable {
    final ProfileResetCallback owner;

    ClearPhotoRunnable(ProfileResetCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Both views must exist before either one is changed. The toast is shown even when they do
        // not exist.
        if (owner.parent.activity.editProfileText != null && owner.parent.activity.profileImage != null) {
            owner.parent.activity.editProfileText.setText(owner.parent.activity.getString(R.string.account_profile_add_photo));
            owner.parent.activity.profileImage.setImageResource(R.drawable.noimage_membership);
        }
        Toast.makeText(owner.parent.activity.getApplicationContext(), R.string.deleted, Toast.LENGTH_SHORT).show();
    }
}
