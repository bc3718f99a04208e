/*
 * Loads the current room's membership off the UI thread, then posts join messages on the UI
 * thread. doInBackground runs loadRoomInfo, which takes the room from the session cache or, if it
 * is not there, asks the server for the member list. It records resultCode, includeMe, forceExit
 * and the contacts list in fields. finishLoading reads those fields to do one of three things:
 * dismiss dialog 2016, close the activity after a failed request, or send and display join
 * messages. The invite list shared through DataContainer is read during the background work and
 * cleared afterwards.
 */
package kr.co.rensafen.hug.ui.chatroom.view;

import android.os.AsyncTask;
import android.widget.Toast;

import java.util.LinkedList;
import java.util.List;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.R;
import kr.co.rensafen.client.controller.ChatJobQueue;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.social.network.SocialApi;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.data.DataContact;
import kr.co.rensafen.ui.data.DataMessageGroup;
import kr.co.rensafen.ui.data.DataRoom;

import org.json.JSONException;
import org.json.JSONObject;

class ChatRoomLoadTask extends AsyncTask<Void, Void, Void> {

    /**
     * Stays 0 when the room is cached. Otherwise it holds the server's retCode, or -10000 when the
     * response cannot be parsed as JSON.
     */
    int resultCode = 0;
    List<DataContact> contacts = null;
    List<String> missingUsns = null;
    DataRoom room = null;
    /**
     * Set false only when the response carries includeMe equal to N; in that case the user's own
     * contact is the one posted as joined.
     */
    boolean includeMe = true;
    /**
     * Set after result code -4; finishLoading then only dismisses the dialog and posts nothing.
     */
    boolean forceExit = false;

    final ChatRoomHugActivity activity;
    ChatRoomLoadTask(ChatRoomHugActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * With a cached room, each member usn missing from the invite list gets a member enter notice.
     * Without one, the raw reply is handed to checkGroupRoomWithFlag, and the method returns early
     * unless includeMe is N.
     */
    protected Void loadRoomInfo(Void... params) {
        room = SessionManager.getInstance().findRoom(activity.roomId);
        // Reset on each load, because the cached-room path never reads includeMe from a response.
        includeMe = true;
        if (room == null) {
            String data = SocialApi.getInstance().getMemberGroupChatListByRoom(activity.roomId);

            DebugLog.debug("ThreadJob", "ChatRoom : resp : " + data);

            try {
                JSONObject response = new JSONObject(data);
                resultCode = response.getInt("retCode");
                if (resultCode == -4) {
                    forceExit = true;
                    activity.createGroupRoomFromInvites();
                    return null;
                }
                else if(resultCode == -10000)
                {
                    return null;
                }
                if (response.has("includeMe")) {
                    if (response.getString("includeMe").equals("N"))
                        includeMe = false;
                }
                // The whole raw response string is passed on, not the parsed object.
                ChatJobQueue.checkGroupRoomWithFlag(activity.roomId, null, null, data, true);

                if(includeMe) {
                    return null;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                resultCode = -10000;
            }
        }
        if(room != null || !includeMe) {
            // On the cached-room path includeMe is true, so this list stays empty and
            // finishLoading sends no join message.
            contacts = new LinkedList<DataContact>();
            if(!includeMe)
                contacts.add(DataContainer.getMyInfo());

            if(room != null) {
                for(String usn :room.getMemberUsns()) {
                    if(!isInviteContact(usn)) {
                        if(missingUsns == null)
                            missingUsns = new LinkedList<String>();
                        missingUsns.add(usn);
                    }
                }

                if(missingUsns != null && missingUsns.size() > 0) {
                    for(String usn :missingUsns) {
                        ChatJobQueue.sendMemberEnterNotice(activity.roomId, usn);
                        try {
                            // A 10 ms pause separates consecutive notices; for example, three
                            // missing members add about 30 ms to the background work.
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
        }
            }


        return null;
    }

    /**
     * Linear scan of DataContainer.inviteContactList by usn; an empty list gives false.
     */
    public boolean isInviteContact(String usn) {
        boolean isHave = false;
        for(DataContact c : DataContainer.inviteContactList) {
            if(c.getUsn().equals(usn)) {
                isHave = true;
                break;
            }
        }
        return isHave;
    }

    @Override
    protected void onPostExecute(Void result) {
        finishLoading(result);
    }

    protected void finishLoading(Void result) {
        try {

            // Cleared after every load so this entry's invites are not matched by a later one.
            if(DataContainer.inviteContactList != null)
                DataContainer.inviteContactList.clear();

            if (forceExit) {
                activity.dismissDialog(2016);
            } else if (resultCode == -10000) {
                Toast.makeText(activity, R.string.connect_failed_please_retry, Toast.LENGTH_SHORT).show();
                activity.dismissDialog(2016);
                activity.finish();
            }
            else
            {
                if(contacts != null) {
                    // More than 10 contacts go through sendGroupChatMessages, whose null entries
                    // are skipped. Between 1 and 10 contacts produce one joined message, and 0
                    // contacts send nothing.
                    if(contacts.size() > 10) {
                        LinkedList<DataMessageGroup> list      = ChatJobQueue.sendGroupChatMessages(activity.roomId, contacts);
                        if(list.size() > 0) {
                            for (int i = 0; i < list.size(); i++) {
                                if (list.get(i) != null) {
                                    activity.messageListController.getMessageStore().addMessage(list.get(i), null);
                                }
                            }
                            activity.scrollToBottom(true);
                        }
                    }
                    else if(contacts.size() > 0 ) {
                        DataMessageGroup retValue = ChatJobQueue.sendGroupJoinedMessage(activity.roomId, contacts);
                        // The joined message is added to the store only when a result came back
                        // and the chat list view exists.
                        if (retValue != null && activity.chatListView != null) {
                            activity.messageListController.getMessageStore().addMessage(retValue, null);
                            activity.scrollToBottom(true);
                        }
                    }
                }
                activity.dismissDialog(2016);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        return loadRoomInfo(params);
    }
}
