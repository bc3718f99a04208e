/*
 * On tap, submits the post with true when editMode is 0 and false otherwise, then dismisses the
 * dialog.
 */
package kr.co.rensafen.social.ui.editor;

import android.view.View;

import kr.co.rensafen.library.MessageDialog;

class PostModeClickListener implements View.OnClickListener {

    private final SocialPostActivity activity;

    private final MessageDialog dialog;

    PostModeClickListener(SocialPostActivity activity, MessageDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        activity.submitPost(activity.editMode == 0);
        dialog.dismiss();
    }

}
