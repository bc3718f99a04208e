/*
 * Result callback that turns its input into a string and posts PhoneNumberUpdater with it to the
 * UI thread; the result code and data are ignored.
 */
package kr.co.rensafen.ui;

import kr.co.rensafen.social.controller.ResultCallback;

class ProfileStringListener implements ResultCallback {

    final ProfileActivity activity;

    ProfileStringListener(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int messageResId, Object input, Object data) {
        // The input must not be null, because toString is called on it without a check.
        final String phoneNumber = input.toString();

        this.activity.runOnUiThread(new PhoneNumberUpdater(this, phoneNumber));
    }
}
