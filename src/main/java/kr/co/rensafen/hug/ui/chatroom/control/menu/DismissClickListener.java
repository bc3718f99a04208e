/*
 * Closes the dialog it was given when its button is clicked and does nothing else.
 */
package kr.co.rensafen.hug.ui.chatroom.control.menu;

import android.view.View;

import kr.co.rensafen.library.MessageDialog;

class DismissClickListener implements View.OnClickListener {
    final ChatRoomMessageMenu menu;
    private final MessageDialog dialog;

    DismissClickListener(ChatRoomMessageMenu menu, MessageDialog dialog) {
        this.menu = menu;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
