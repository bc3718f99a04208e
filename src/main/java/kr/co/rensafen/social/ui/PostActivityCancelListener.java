/*
 * Finishes the search-post activity when the dialog it is attached to is canceled, for example
 * with the back key.
 */
package kr.co.rensafen.social.ui;

import android.content.DialogInterface;

class PostActivityCancelListener implements DialogInterface.OnCancelListener {
    final SocialSearchPostActivity activity;

    PostActivityCancelListener(SocialSearchPostActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        activity.finish();
    }
}
