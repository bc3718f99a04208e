/*
 * Clears the shared SocialDataStore.lastSearchText, then hands the dialog to dismissAndClose.
 * Unlike PostTextClickListener, it keeps none of the editor text.
 */
package kr.co.rensafen.social.ui.editor;

import android.view.View;

import kr.co.rensafen.library.MessageDialog;
import kr.co.rensafen.social.ui.data.SocialDataStore;

class PostClearClickListener implements View.OnClickListener {

    private final SocialPostActivity activity;

    private final MessageDialog dialog;

    PostClearClickListener(SocialPostActivity activity, MessageDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        SocialDataStore.lastSearchText = "";
        activity.dismissAndClose(dialog);
    }

}
