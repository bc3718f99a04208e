/*
 * Click handler that closes the MessageDialog stored as the clicked view's tag.
 */
package kr.co.rensafen.ui;

import android.view.View;

import kr.co.rensafen.library.MessageDialog;

class MessageDialogDismissClick implements View.OnClickListener{

    final ProfileActivity parent;

    MessageDialogDismissClick(ProfileActivity profileActivity) {
        parent = profileActivity;
    }

    @Override
    public void onClick(View v) {
        // The tag must be a MessageDialog rather than a plain Dialog, or the cast fails.
        MessageDialog dialog = (MessageDialog) v.getTag();
        dialog.dismiss();
    }

}
