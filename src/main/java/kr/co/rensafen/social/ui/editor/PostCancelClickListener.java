/*
 * Sets RESULT_CANCELED before handing the dialog to dismissAndClose, so the result is already in
 * place when that call runs.
 */
package kr.co.rensafen.social.ui.editor;

import android.app.Activity;
import android.view.View;

import kr.co.rensafen.library.MessageDialog;

class PostCancelClickListener implements View.OnClickListener {

    private final SocialPostActivity activity;

    private final MessageDialog dialog;

    PostCancelClickListener(SocialPostActivity activity, MessageDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        activity.setResult(Activity.RESULT_CANCELED);
        activity.dismissAndClose(dialog);
    }

}
