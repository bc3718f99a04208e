package kr.co.rensafen.social.ui;

import kr.co.rensafen.social.controller.ResultCallback;

class UploadResultCallback implements ResultCallback {
    final SocialCreateRoomActivity activity;

    UploadResultCallback(SocialCreateRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int resultCode, Object arg1, Object arg2)
    {
        activity.hideProgress();
        // Result code 0 leads to dialog 103. Any other code sets inviteFailed and opens dialog
        // 102. Both dialogs are shown through runOnUiThread.
        if(resultCode == 0)
            activity.runOnUiThread(new ShowFailureDialogRunnable(this));
        else
        {
            activity.inviteFailed = true;
            activity.runOnUiThread(new ShowRetryDialogRunnable(this));
        }
    }
}
