/*
 * Handles the OK button of the delete dialog. When the pressed row is past index 0, it first
 * removes the date separators that would be left empty, printing any error without stopping. It
 * then drops the file-box cache entry for file messages, queues the message for deletion and
 * closes the dialog.
 */
package kr.co.rensafen.hug.ui.chatroom.control.menu;

import android.view.View;

import kr.co.rensafen.client.controller.ChatJobQueue;
import kr.co.rensafen.library.MessageDialog;
import kr.co.rensafen.ui.data.DataMessage;
import kr.co.rensafen.ui.filebox.FileBoxCache;

class DeleteMessageClickListener implements View.OnClickListener {
    final ChatRoomMessageMenu menu;
    private final DataMessage message;

    private final MessageDialog dialog;

    DeleteMessageClickListener(ChatRoomMessageMenu menu, DataMessage message, MessageDialog dialog) {
        this.menu = menu;
        this.message = message;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {

        if (menu.selectedPosition > 0) {
            try {
                menu.removeDateSeparators();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (FileBoxCache.isFileMessage(message)) {
            FileBoxCache.deleteByMessage(message.getId(), message.getContent());
        }
        ChatJobQueue.enqueueMessageDelete(message);
        dialog.dismiss();
    }
}
