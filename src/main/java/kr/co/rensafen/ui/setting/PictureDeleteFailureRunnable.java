/*
 * Shows a long toast on the owner's activity saying that the profile picture could not be deleted.
 */
package kr.co.rensafen.ui.setting;

import android.widget.Toast;

import kr.co.rensafen.R;

class PictureDeleteFailureRunnable implements Runnable {
    final ProfileUploadCallback owner;

    PictureDeleteFailureRunnable(ProfileUploadCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Toast.makeText(owner.activity, owner.activity.getString(R.string.failed_to_delete_profile_picture), Toast.LENGTH_LONG).show();
    }
}
