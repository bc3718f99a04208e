/*
 * Click listener that only dismisses the message dialog it was built with when it is clicked;
 * nothing else happens.
 */
package kr.co.rensafen.ui.filebox;

import android.view.View;

import kr.co.rensafen.library.MessageDialog;

class CancelDialogClickListener implements View.OnClickListener {
    final FileBoxActions owner;
    private final MessageDialog dialog;

    CancelDialogClickListener(FileBoxActions owner, MessageDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }

}
