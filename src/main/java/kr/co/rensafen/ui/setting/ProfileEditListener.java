/*
 * When the account's MDN changes, posts a RefreshProfileRunnable to the UI thread so the profile
 * texts are redrawn there and not on the caller's thread.
 */
package kr.co.rensafen.ui.setting;

import kr.co.rensafen.library.AccountManager2;

class ProfileEditListener implements AccountManager2.OnMdnChangeListener {
    final ProfileEditActivity activity;

    ProfileEditListener(ProfileEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMdnChanged(String mdn) {
        activity.runOnUiThread(new RefreshProfileRunnable(this));
    }
}
