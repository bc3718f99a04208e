/*
 * Reports a profile update to the edit screen as a success only when the result code is 200. The
 * data and callback arguments are not read.
 */
package kr.co.rensafen.ui.setting;

import kr.co.rensafen.social.controller.ResultCallback;

class ProfileUpdateCallback implements ResultCallback {
    final ProfileEditActivity activity;
    ProfileUpdateCallback(ProfileEditActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onResult(int resultCode, Object data, Object callback) {
        activity.showUploadResult(resultCode == 200);
    }
}
