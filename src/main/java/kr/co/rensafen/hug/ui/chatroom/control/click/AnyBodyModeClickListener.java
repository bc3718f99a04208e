/*
 * Handles the confirm button of a dialog. When the current room exists and is in AnyBody mode, it
 * queues a confirmation for that room through ChatJobQueue, and it closes the dialog in every
 * case.
 */
package kr.co.rensafen.hug.ui.chatroom.control.click;

import android.view.View;

import kr.co.rensafen.client.controller.ChatJobQueue;
import kr.co.rensafen.library.MessageDialog;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.data.DataRoom;

/**
 * AnyBody 모드 확인 다이얼로그 클릭 리스너
 */
class AnyBodyModeClickListener implements View.OnClickListener {

    final MessageClickHandler controller;
    private final MessageDialog dialog;

    AnyBodyModeClickListener(MessageClickHandler controller, MessageDialog dialog) {
        this.controller = controller;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The room is looked up at click time, so a room that is gone when the button is pressed
        // is skipped.
        DataRoom room = DataContainer.findRoom(DataContainer.currentRoomID);
        if(room != null && room.isAnyBodyMode()) {
            ChatJobQueue.confirmAnyBodyMode(room.getRoomID());
        }
        dialog.dismiss();
    }
}
