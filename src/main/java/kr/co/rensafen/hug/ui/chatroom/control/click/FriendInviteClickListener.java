/*
 * Confirms an invite from the unknown-friend menu. It closes the confirm dialog and shows a
 * WaitDialog, then enqueues a group job with ChatJobQueue built from the current room and a copy
 * of the chat message store's messages. FriendInviteCallback later closes the WaitDialog and
 * updates the menu handler's friend state according to the result code.
 */
package kr.co.rensafen.hug.ui.chatroom.control.click;

import android.view.View;

import kr.co.rensafen.client.controller.ChatJobQueue;
import kr.co.rensafen.hug.ui.chatroom.messages.ChatMessageStore;
import kr.co.rensafen.library.MessageDialog;
import kr.co.rensafen.library.WaitDialog;
import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.ui.data.DataContact;
import kr.co.rensafen.ui.data.DataRoom;

class FriendInviteClickListener implements View.OnClickListener {

    private final MessageDialog dialog;
    private final DataRoom room;
    private final DataContact contact;

    final UnknownFriendMenuHandler owner;

    FriendInviteClickListener(UnknownFriendMenuHandler owner, MessageDialog dialog,
                                     DataRoom room, DataContact contact) {
        this.owner = owner;
        this.dialog = dialog;
        this.room = room;
        this.contact = contact;
    }

    @Override
    public void onClick(View v) {
        // The confirm dialog is closed before the wait dialog is shown, so the two never overlap.
        dialog.dismiss();

        final WaitDialog waitDialog = new WaitDialog(owner.roomFragment.getActivity());
        waitDialog.show();
        final String myUsn = room.getRoomInviter();
        final String usn = room.getRoomID();
        // A group room sends "N" and any other room "1".
        final String fromType = room.isGroupRoom() ? "N" : "1";
        // One more than the room's member count; a room with 3 members sends 4.
        final int send_flag = 1 + room.getMemberSize();

        ResultCallback callback = new FriendInviteCallback(this, waitDialog, contact);

        ChatJobQueue.enqueueGroupJob(myUsn, usn, fromType, send_flag, ChatMessageStore.getInstance()
                .copyMessages(), callback);
    }

};
