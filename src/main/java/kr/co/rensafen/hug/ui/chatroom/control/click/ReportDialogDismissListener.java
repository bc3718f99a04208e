/*
 * Dismiss-only button handler for a report dialog raised by UnknownFriendMenuHandler.
 */
package kr.co.rensafen.hug.ui.chatroom.control.click;

import android.view.View;

import kr.co.rensafen.library.MessageDialog;

class ReportDialogDismissListener implements View.OnClickListener {

    private final MessageDialog dialog;

    final UnknownFriendMenuHandler owner;

    ReportDialogDismissListener(UnknownFriendMenuHandler owner,
                                   MessageDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
};
