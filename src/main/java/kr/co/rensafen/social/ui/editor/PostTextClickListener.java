/*
 * Stores the editor's current text in SocialDataStore.lastSearchText, then hands the dialog to
 * dismissAndClose.
 */
package kr.co.rensafen.social.ui.editor;

import android.view.View;

import kr.co.rensafen.library.MessageDialog;
import kr.co.rensafen.social.ui.data.SocialDataStore;

class PostTextClickListener implements View.OnClickListener {

    private final SocialPostActivity activity;

    private final MessageDialog dialog;

    PostTextClickListener(SocialPostActivity activity, MessageDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        String text = activity.contentEditText.getText().toString();
        // An empty editor leaves the earlier stored value in place rather than clearing it.
        if (text != null && text.length() > 0) {
            SocialDataStore.lastSearchText = text;
        }

        activity.dismissAndClose(dialog);
    }

}
