/*
 * Title-bar action listener that closes the old add-friend screen with RESULT_CANCELED when it
 * receives action status 3.
 */
package kr.co.rensafen.ui;

import android.app.Activity;

class OldAddFriendResultListener implements TitleLayer.ActionListener {

    final OldAddFriendActivity activity;

    OldAddFriendResultListener(OldAddFriendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAction(int status, Object data) {
        // Only status 3 is handled; every other status passes through with no effect.
        switch (status) {

            case 3:
                // The result is set before finish so the calling screen receives the cancellation.
                activity.setResult(Activity.RESULT_CANCELED);
                activity.finish();
                break;

        }
    }

}
