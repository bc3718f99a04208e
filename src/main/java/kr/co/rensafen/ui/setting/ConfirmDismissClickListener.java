/*
 * Records in SocialTaskQueue that the terms were agreed to, then closes the licence dialog on the
 * profile edit screen.
 */
package kr.co.rensafen.ui.setting;

import android.view.View;

import kr.co.rensafen.social.controller.SocialTaskQueue;

class ConfirmDismissClickListener implements View.OnClickListener {
    final ProfileEditActivity activity;
    ConfirmDismissClickListener(ProfileEditActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        SocialTaskQueue.setAgreeTerms(true);
        activity.licenceDialog.dismiss();
    }
}
