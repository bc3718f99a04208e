/*
 * Creates a social room through the API. When the server returns a non-zero room id, the id is
 * stored on the room and the room list is reloaded from the latest known time. refresh puts the
 * result code, the room id and whether the reload succeeded into an intent. That intent goes to
 * the callback if one exists and is broadcast otherwise. refresh reads the fields set by
 * isEnabled, so it depends on isEnabled running first.
 */
package kr.co.rensafen.social.controller;

import android.content.Intent;

import kr.co.rensafen.EventNames;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.social.library.SocialJsonParser;
import kr.co.rensafen.social.network.SocialApi;
import kr.co.rensafen.social.ui.data.DataSocialRoom;
import kr.co.rensafen.social.ui.data.SocialDataStore;

class RoomCreateTask extends BaseNamedItem {
    DataSocialRoom room = null;
    /**
     * -1 until the response is parsed; roomId stays 0 when no id comes back.
     */
    int resultCode = -1;
    int roomId;
    boolean refreshed = false;
    ResultCallback callback;

    public RoomCreateTask(DataSocialRoom room, ResultCallback callback) {
        this.room = room;
        this.callback = callback;
    }

    @Override
    public boolean isEnabled() {
        String html = SocialApi.getInstance().createRoom(room);

        resultCode = SocialJsonParser.parseReturnCode(html);
        if (html != null) {
            roomId = SocialJsonParser.parseRoomId(html);
            // A room id of 0 counts as no room created: the reload is skipped and refreshed stays
            // false.
            if (roomId != 0) {
                room.setRoomID(roomId);
                refreshed = SocialRoomLoader.loadRooms(null, SocialDataStore.getLatestTime(),
                        "postId", 0, true);
                resultCode = SocialJsonParser.parseReturnCode(html);
            }
        }
        return false;
    }

    @Override
    public void refresh() {
        Intent data = new Intent(EventNames.socialCreateRoomFinish);
        data.putExtra("extra.social.retcode", resultCode);
        data.putExtra("extra.social.id", roomId);
        data.putExtra("isRefreshed", refreshed);
        if (callback != null) {
            callback.onResult(resultCode, data, null);
        }
        else {
            SessionManager.getContext().sendBroadcast(data);

        }
    }
}
