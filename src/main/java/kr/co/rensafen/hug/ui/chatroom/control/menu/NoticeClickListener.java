/*
 * Handles the OK button of the notice dialog: it sends the captured text through the menu as a
 * notice message and then closes the dialog. If sending throws, the dialog is not closed.
 */
package kr.co.rensafen.hug.ui.chatroom.control.menu;

import android.view.View;

import kr.co.rensafen.library.MessageDialog;

class NoticeClickListener implements View.OnClickListener {
    final ChatRoomMessageMenu menu;
    private final String text;
    private final MessageDialog dialog;

    NoticeClickListener(ChatRoomMessageMenu menu, String text, MessageDialog dialog) {
        this.menu = menu;
        this.text = text;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        menu.sendTextMessage(text);
        dialog.dismiss();
    }
}
