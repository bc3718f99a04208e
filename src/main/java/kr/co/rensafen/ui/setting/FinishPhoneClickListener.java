/*
 * Closes the brand buddy phone number screen when the view this listener is attached to is
 * clicked.
 */
package kr.co.rensafen.ui.setting;

import android.view.View;

class FinishPhoneClickListener implements View.OnClickListener {
    final ProfilePhoneNumberForBrandBuddyActivity activity;

    FinishPhoneClickListener(ProfilePhoneNumberForBrandBuddyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
