/*
 * Closes the licence dialog of the profile edit screen on a click and changes no other state.
 */
package kr.co.rensafen.ui.setting;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final ProfileEditActivity activity;
    DismissClickListener(ProfileEditActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        activity.licenceDialog.dismiss();
    }
}
