/*
 * Only dismisses the message dialog on tap. The activity is not touched.
 */
package kr.co.rensafen.social.ui.editor;

import android.view.View;

import kr.co.rensafen.library.MessageDialog;

class PostDialogDismissListener implements View.OnClickListener {

    private final SocialPostActivity activity;

    private final MessageDialog dialog;

    PostDialogDismissListener(SocialPostActivity activity, MessageDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }

}
