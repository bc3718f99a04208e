package kr.co.rensafen.hug.ui.chatroom.control.click;

import android.view.View;

import kr.co.rensafen.client.controller.ChatJobQueue;
import kr.co.rensafen.library.MessageDialog;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.data.DataRoom;

/**
 * Confirm button of the report-complete dialog. It sends room notices for the current room.
 */
class SpamReportConfirmListener implements View.OnClickListener {

    private final MessageDialog dialog;

    final SpamReportRunnable owner;

    SpamReportConfirmListener(SpamReportRunnable owner,
                                     MessageDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        DataRoom room = DataContainer.findRoom(DataContainer.currentRoomID);
        // In a group room the members are sent the user's leave message (sendEnterNotice queues
        // the "left the chat" exit message); then the room is deleted on the phone.
        if (room != null && room.isGroupRoom()) {
            ChatJobQueue.sendEnterNotice(DataContainer.currentRoomID);
        }
        ChatJobQueue.deleteRoom(DataContainer.currentRoomID, true);
        dialog.dismiss();
    }
};
