/*
 * Runnable that re-enables the profile button of the activity held by a ProfileButtonOwner. It
 * makes the activity the button's click listener and restyles the button's label with a left icon
 * and gray text.
 */
package kr.co.rensafen.ui;

import android.graphics.Color;

import kr.co.rensafen.R;

class ButtonStyleUpdater implements Runnable {
    final ProfileButtonOwner owner;

    ButtonStyleUpdater(ProfileButtonOwner owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            // Nothing is touched once the activity is finishing.
            if (!owner.activity.isFinishing()) {
                owner.activity.profileButton.setEnabled(true);
                owner.activity.profileButton.setOnClickListener(owner.activity);
                owner.activity.profileButtonText.setCompoundDrawablesWithIntrinsicBounds(
                        owner.activity.getResources().getDrawable(R.drawable.ico_profile_web), null,
                        null, null);
                owner.activity.profileButtonText.setTextColor(
                        Color.parseColor(owner.activity.getString(R.color.gray_33)));
            }
        } catch (Exception e) {
            // Any exception while touching views or resources is only printed, so run() never
            // throws to whoever posted it.
            e.printStackTrace();
        }
    }
}
