/*
 * Handles chat-room broadcasts for the activity by action. It adds held group-room messages to the
 * list, closes the screen when the room is deleted, shows progress and a toast while an image is
 * posted, and hides the network error once the socket reports a connection. When the room is
 * closed by the user or in room types 0 and 1, the current and previous room ids in DataContainer
 * are cleared. In room types 0 and 1 the main UI is also notified.
 */
package kr.co.rensafen.hug.ui.chatroom.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import kr.co.rensafen.EventNames;
import kr.co.rensafen.R;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.controller.ChatJobQueue;
import kr.co.rensafen.client.datamanager.AppClock;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.MessageDispatcher;
import kr.co.rensafen.ui.data.DataContact;
import kr.co.rensafen.ui.data.DataRoom;

class ChatRoomBroadcastReceiver extends BroadcastReceiver {
    final ChatRoomHugActivity activity;
    ChatRoomBroadcastReceiver(ChatRoomHugActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String intentName = intent.getAction();
        // A broadcast without an action matches no branch, so it returns before any string
        // comparison.
        if (intentName == null) {
            return;
        }

        if (intentName.equals(EventNames.chatRoomCreateGroupRoom)) {
            // 리스트가 생성되지 않은 상태인 경우 보류한 후 처리
            if (activity.messageListController != null &&
                    activity.pendingGroups != null) {
                // Runs only once both the controller and pendingGroups exist. Null entries are
                // skipped, and each other message is added to the store with a null second
                // argument.
                for (int i = 0; i < activity.pendingGroups.size(); i++) {
                    if (activity.pendingGroups.get(i) != null) {
                        activity.messageListController.getMessageStore().addMessage(
                                activity.pendingGroups.get(i), null);
                    }
                }
                // The reload and refresh happen once, after all the adds, not once per message.
                activity.messageListController.getMessageStore().reload();
                activity.messageListController.refreshList(true);
                // The list is cleared and then set to null, so a later create-group broadcast
                // fails the null check and does nothing.
                activity.pendingGroups.clear();
                activity.pendingGroups = null;
            }
        } else if (intentName.equals(EventNames.chatRoomDeleteRoom)) {
            // 본인이 종료를 능동적으로 했을때
            if (intent.getBooleanExtra("fromSelfE", false)) {
                // When the user left the room, only the shared room ids are cleared and the screen
                // closes. No exit notice is sent and the room is not deleted here.
                DataContainer.currentRoomID = null;
                DataContainer.beforeRoomID = null;
                activity.finish();
            } else {
                // Otherwise the room is looked up by this activity's id. If it is no longer
                // stored, nothing happens and the screen stays open.
                DataRoom room = DataContainer.findRoom(activity.roomId);
                if (room != null) {
                    switch (room.getType()) {
                    // The room is removed locally, then an exit notice built from the first
                    // member's usn is sent. For a usn u1 the text is "N:u1:E:<read send
                    // time>:<server time>".
                    case 0:
                        // send message in order to inform room destruction to
                        // others
                        DataContainer.deleteRoom(room.getRoomID());
                        // The member count is checked before getMember(0), so a room with no
                        // members skips the notice.
                        if (room.getMemberSize() > 0) {
                            DataContact opponent = room.getMember(0);
                            if (opponent != null) {
                                String serverDate = AppClock.getServerTimeString();
                                String roomExitData = String.format("N:%s:E:%s:%s",
                                        opponent.getUsn(), room.getReadSendTime(), serverDate);
                                ChatJobQueue.sendReadNotice(roomExitData, activity.roomId);
                            }
                        }

                        DataContainer.currentRoomID = null;
                        DataContainer.beforeRoomID = null;
                        
                        // Dismissing dialog 2006 throws if it was never shown. The exception is
                        // only logged, and finish runs in finally so the screen closes either way.
                        try {
                            activity.dismissDialog(2006);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            activity.finish();
                        }
                        
                        // finish does not end this method, so the main-UI broadcast with item 201
                        // still goes out after it.
                        Intent intentMainUIControl = new Intent(EventNames.mainUiControl);
                        intentMainUIControl.putExtra("extra.b.item", 201);
                        SessionManager.getContext().sendBroadcast(intentMainUIControl);

                        break;


                    // Type 1 follows the same steps as type 0 except that no exit notice is sent.
                    case 1 :

                        DataContainer.deleteRoom(room.getRoomID());

                        DataContainer.currentRoomID = null;
                        DataContainer.beforeRoomID = null;

                        try {
                            activity.dismissDialog(2006);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            activity.finish();
                        }

                        Intent _BroadCast_Room_Destroy = new Intent(EventNames.mainUiControl);
                        _BroadCast_Room_Destroy.putExtra("extra.b.item", 201);
                        SessionManager.getContext().sendBroadcast(_BroadCast_Room_Destroy);

                        break;

                    // Any other room type only closes the screen. The room stays stored and the
                    // shared room ids are left unchanged.
                    default:
                        activity.finish();
                        break;
                    }
                }
            }

        // 포스트 이미지에 대한 처리 결과 리스너
        } else if (intentName.equals(EventNames.facebookPostToWallImage)) {
            // A "state" of "start" shows the progress dialog. Any other state dismisses it and
            // shows a toast chosen by "succ", which counts as failure when the extra is missing.
            String state = intent.getStringExtra("state");
            boolean succ = intent.getBooleanExtra("succ", false);
            if (state.equals("start")) {
               try {
                    activity.showDialog(2006);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    activity.dismissDialog(2006);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (succ) {
                    MessageDispatcher.showToast(R.string.success_upload_facebook, Toast.LENGTH_SHORT);
                } else {
                    MessageDispatcher.showToast(R.string.failed_upload_facebook, Toast.LENGTH_SHORT);
                }
            }
        // 네트웍 상태 변화에 따른 이벤트
        } else if (intentName.equals(EventNames.networkSocketConnect)) {
            // A missing extra counts as connected. A disconnect report changes nothing here.
            if (intent.getBooleanExtra("isConnected", true)) {
                activity.hideNetworkError();
                activity.networkErrorEnabled = true;
            }
        }
    }
}
