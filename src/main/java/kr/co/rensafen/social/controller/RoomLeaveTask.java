/*
 * Removes one or more users from a social room in a single API call. The per-user results drive
 * chat member notices and, when the current user is among those removed, local deletion of the
 * chat room. refresh then updates local data, broadcasts a completion intent and an invite-refusal
 * intent carrying the same code, and passes the per-user results to the optional callback.
 * resultCode, myResult, usnResults and withdrawMyself are set in isEnabled and read in refresh, so
 * the two must run in that order.
 */
package kr.co.rensafen.social.controller;

import android.content.Intent;

import java.util.Enumeration;
import java.util.Hashtable;

import kr.co.rensafen.EventNames;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.controller.ChatJobQueue;
import kr.co.rensafen.client.controller.ControllerDispatcher;
import kr.co.rensafen.client.controller.MessageSender;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.library.CommonUtils;
import kr.co.rensafen.social.library.SocialJsonParser;
import kr.co.rensafen.social.library.SocialJsonParser.DeleteResult;
import kr.co.rensafen.social.network.SocialApi;
import kr.co.rensafen.social.ui.data.DataSocialRoom;
import kr.co.rensafen.social.ui.data.SocialDataStore;
import kr.co.rensafen.ui.DataContainer;

class RoomLeaveTask extends BaseNamedItem {
    /**
     * A single entry equal to myUsn means the current user is leaving the room.
     */
    String[] userNames;
    int roomId;
    /**
     * Assigned from the response only when exactly one user is removed. With several users it
     * stays -1 unless an exception sets -10000, so the notice loop and the success cleanup in
     * refresh run only for single removals.
     */
    int resultCode = -1;
    String myUsn;
    Hashtable<String, DeleteResult> usnResults;
    /**
     * The single removed user's result; it stays null when several users are removed.
     */
    DeleteResult myResult;
    ResultCallback callback;
    boolean withdrawMyself;

    public RoomLeaveTask(String[] userNames, String myUsn, int roomId, ResultCallback callback) {
        this.userNames = userNames;
        this.myUsn = myUsn;
        this.roomId = roomId;
        this.callback = callback;
    }

    @Override
    public boolean isEnabled() {
        // Computed before the request so that refresh can tell a self-withdrawal from removing
        // someone else.
        withdrawMyself = isWithdrawingSelf();
        String names = CommonUtils.join(userNames);
        String html = SocialApi.getInstance().deleteRoomUser(names, myUsn, roomId);
        try {
            if (html != null) {
                usnResults = SocialJsonParser.parseDeleteResults(html);
                // The single user's entry supplies the overall code. If the response is null, none
                // of this runs and resultCode remains -1.
                if (userNames.length == 1) {
                    myResult = usnResults.get(userNames[0]);
                    resultCode = myResult.retCode;
                }
                // For each result that has both a chat type and a chat id, a member notice is
                // sent, but only while the chat connection is up. If that user matches
                // DataContainer.getMyUsn() rather than the myUsn field, the chat room is also
                // deleted from the job queue and from DataContainer.
                if (resultCode == 0 && usnResults != null && usnResults.size() > 0) {
                    Enumeration<String> enumeration = usnResults.keys();
                    while (enumeration.hasMoreElements()) {
                        String users = enumeration.nextElement();
                        DeleteResult result = usnResults.get(users);
                        if (result != null && !org.apache.commons.lang3.StringUtils.isEmpty(result.chatType)
                                && !org.apache.commons.lang3.StringUtils.isEmpty(result.chatId)
                                && MessageSender.isConnected(false)) {
                            ChatJobQueue.sendMemberEnterNotice(result.chatId, users);
                            if (users.equals(DataContainer.getMyUsn())) {
                                ChatJobQueue.deleteRoom(result.chatId, true);
                                DataContainer.deleteRoom(result.chatId);
                            }
                        }
                    }
                    return false;
                }
            }
        }
        catch (Exception e) {
            // Any exception during parsing or notifying is reported to refresh and the callback as
            // -10000.
            resultCode = -10000;
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void refresh() {
        // Cleanup runs only for code -10 with a negative status for the single user. A
        // self-withdrawal clears the room's alarms and resubmits its count; removing someone else
        // drops that user from local data.
        if (resultCode == -10 && myResult.status < 0) {
            if (withdrawMyself) {
                SocialDataStore.removeAlarmsForRoom(roomId);
                ControllerDispatcher.submitCount(roomId);
            }
            else {
                SocialDataStore.removeUser(userNames[0]);
            }
        }

        // The completion broadcast is sent for every outcome. The deleted-user status is added
        // only when a single-user result exists.
        Intent data = new Intent(EventNames.socialDeleteRoomComplete);
        data.putExtra("extra.social.id", roomId);
        data.putExtra("retCode", resultCode);
        if (myResult != null) {
            data.putExtra("extra.social.deluser.status", myResult.status);
        }
        data.putExtra("withdrawMyself", withdrawMyself);
        data.putExtra("phoneNumber", userNames);
        SessionManager.getContext().sendBroadcast(data);

        // A second broadcast carries the same code to listeners for invite refusals.
        Intent refusalData = new Intent(EventNames.socialRoomInfoInviteRefuse);
        refusalData.putExtra("retCode", resultCode);
        SessionManager.getContext().sendBroadcast(refusalData);

        // On success the room's user count is adjusted first, then every user whose own result
        // code is 0 is removed from local data.
        if (resultCode == 0) {
            removeUsersFromRoom(userNames);
            removeFailedUsers(usnResults, userNames);
        }
        
        if(callback != null) {
            callback.onResult(resultCode, usnResults, data);
        }
    }

    private void removeUsersFromRoom(String[] userNames) {
        // Only users found in SocialDataStore.getFriends() lower the count, and the room is passed
        // to SocialTaskQueue after each decrement. For example, removing two friends from a room
        // of 5 leaves 3.
        DataSocialRoom room = SocialDataStore.getOpenRoom(roomId);
        for (String usn : userNames) {
            if (SocialDataStore.getFriends().contains(usn)) {
                room.setUserCount(room.getUserCount() - 1);
                SocialTaskQueue.updateRoom(room);
            }
        }
    }

    private boolean isWithdrawingSelf() {
        return userNames.length == 1 && userNames[0].equals(myUsn);
    }

    private void removeFailedUsers(Hashtable<String, DeleteResult> usnResults, String[] userNames) {
        // Null or empty results remove nothing. Otherwise, each entry with retCode 0 is removed
        // locally.
        if (usnResults == null || usnResults.size() == 0) {
            return;
        }
        Enumeration<String> enumeration = usnResults.keys();
        while (enumeration.hasMoreElements()) {
            String usn = enumeration.nextElement();
            DeleteResult result = usnResults.get(usn);
            if (result.retCode == 0) {
                SocialDataStore.removeUser(usn);
            }
        }
    }
}
