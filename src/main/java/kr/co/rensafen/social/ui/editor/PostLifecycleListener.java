/*
 * Reacts to the wait dialog. A confirmed cancel stops the activity's current post sender if one
 * exists; a cancel attempt alone does nothing.
 */
package kr.co.rensafen.social.ui.editor;

import kr.co.rensafen.library.WaitDialog;

class PostLifecycleListener implements WaitDialog.WaitDialogListener {

    private final SocialPostActivity activity;

    PostLifecycleListener(SocialPostActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancelAttempt() {
    }

    @Override
    public void onConfirmCancel() {
        if (activity.postSender != null) {
            activity.postSender.cancel();
        }
    }

}
