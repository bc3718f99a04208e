/*
 * Confirm handler for the exit-room dialog. It clears the room's unread count from the global
 * badge, requests deletion through ChatJobQueue, removes the room from DataContainer and refreshes
 * the fragment's list and empty state. Type 1 rooms send an enter notice before deleting, while
 * type 0 rooms send a read notice first.
 */
package kr.co.rensafen.ui.widget;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import kr.co.rensafen.EventNames;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.controller.ChatJobQueue;
import kr.co.rensafen.client.controller.ControllerDispatcher;
import kr.co.rensafen.client.datamanager.AppClock;
import kr.co.rensafen.library.MessageDialog;
import kr.co.rensafen.ui.AlarmNotifier;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.data.DataContact;
import kr.co.rensafen.ui.data.DataRoom;

class ExitRoomConfirmListener implements View.OnClickListener {
	final ChatFragmentFactory fragment;
	private final DataRoom room;
	private final CheckBox checkBox;
	private final MessageDialog dialog;
	
	ExitRoomConfirmListener(ChatFragmentFactory fragment, DataRoom room, CheckBox box, MessageDialog dialog){
        this.fragment = fragment;
        this.room = room;
        this.checkBox = box;
        this.dialog = dialog;
    }
	@Override
    public void onClick(View v) {
        String roomID = room.getRoomID();
        // A checked box passes true to deleteRoom; the box exists even when the dialog does not
        // show it.
        boolean deleteLocal = checkBox.isChecked();

        if (room.getType() == 1) {
            // For an unread room, the count is subtracted from the total badge (a total of 9 minus
            // 4 leaves 5). A broadcast with item 101 then updates the main UI, the room's count is
            // submitted as 0 and the toast notification is cancelled.
            if (room.getNotificationCount() != 0) {
                DataContainer.decTotalBadgeCount(room.getNotificationCount());

                Intent intent = new Intent(EventNames.mainUiControl);
                intent.putExtra("extra.b.item", 101);
                SessionManager.getContext().sendBroadcast(intent);

                ControllerDispatcher.submitStringInt(roomID, 0);
                AlarmNotifier.cancelToastNotification();
            }

            // The enter notice goes out before the delete request for this type.
            ChatJobQueue.sendEnterNotice(roomID);
            ChatJobQueue.deleteRoom(roomID, deleteLocal);

            DataContainer.deleteRoom(roomID);
            fragment.adapter.notifyDataSetChanged();
        } else {
            // A missing first member skips the read notice but not the deletion.
            DataContact contact = room.getMember(0);
            if (contact != null) {
                if (room.getType() == 0) {
                    // Builds an id such as N:u1:E:100:200 from member usn u1, read-send time 100
                    // and server time 200.
                    String msgID = String.format("N:%s:E:%s:%s", contact.getUsn(), room.getReadSendTime(), AppClock.getServerTime());
                    ChatJobQueue.sendReadNotice(msgID, room.getRoomID());
                }
            }

            if (room.getNotificationCount() != 0) {
                DataContainer.decTotalBadgeCount(room.getNotificationCount());

                Intent intent = new Intent(EventNames.mainUiControl);
                // Same unread cleanup as the type 1 branch, but the broadcast carries item 100.
                intent.putExtra("extra.b.item", 100);
                SessionManager.getContext().sendBroadcast(intent);

                ControllerDispatcher.submitStringInt(roomID, 0);
                AlarmNotifier.cancelToastNotification();
            }

            ChatJobQueue.deleteRoom(roomID, deleteLocal);

            DataContainer.deleteRoom(roomID);
            fragment.adapter.notifyDataSetChanged();
        }
        // Runs after either branch, so the empty panel appears once the last room is gone; the
        // dialog is dismissed last.
        fragment.updateEmptyState();
        dialog.dismiss();
    }
}
