/*
 * Turns off the "pref.charge.network.show" preference through the session context, submits with
 * true when editMode is 0, then dismisses the dialog. That preference write is its only difference
 * from PostModeClickListener.
 */
package kr.co.rensafen.social.ui.editor;

import android.view.View;

import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.MessageDialog;
import kr.co.rensafen.library.PrefManager;

class PostToggleClickListener implements View.OnClickListener {

    private final SocialPostActivity activity;

    private final MessageDialog dialog;

    PostToggleClickListener(SocialPostActivity activity, MessageDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        PrefManager.getInstance().putBoolean(SessionManager.getContext(), "pref.charge.network.show", false);
        activity.submitPost(activity.editMode == 0);

        dialog.dismiss();
    }

}
