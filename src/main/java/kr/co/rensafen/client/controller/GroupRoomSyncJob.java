/*
 * Fetches the group chat list from the social API. For each room it builds member contacts and
 * creates a local group room when none exists yet. Rooms that already exist are only marked as
 * non-empty group chats. A JSON error ends the pass early and leaves the rooms handled so far in
 * place. The job always returns true.
 */
package kr.co.rensafen.client.controller;

import java.net.URLDecoder;
import java.util.LinkedList;
import java.util.List;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.library.ContactStateHelper;
import kr.co.rensafen.social.network.SocialApi;
import kr.co.rensafen.ui.data.DataContact;
import kr.co.rensafen.ui.data.DataRoom;
import kr.co.rensafen.ui.MessageDispatcher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class GroupRoomSyncJob extends BaseNamedItem {

	public GroupRoomSyncJob() {
	}

	@Override
	public boolean isEnabled() {

		String resp = SocialApi.getInstance().getGroupChatList();

		try {
			DebugLog.debug("ThreadJob", "getAllGroupRoomInfo : resp : " + resp);
			JSONObject jsonObject = new JSONObject(resp);
			int result = jsonObject.getInt("retCode");

			// Only retCode 0 is processed; any other code leaves local rooms untouched.
			if (result == 0) {
				String roomId = "";
				String usn = "";
				String name = "";

				JSONArray jsonArrayRoom = jsonObject.getJSONArray("rooms");

				for (int i = 0; i < jsonArrayRoom.length(); i++) {
					JSONObject jsonObjectRoom = jsonArrayRoom.getJSONObject(i);
					int membersCount = jsonObjectRoom.getInt("membersCount");
					// Room ids and member fields arrive URL-encoded and are decoded before they
					// are used for lookups.
					roomId = URLDecoder.decode(jsonObjectRoom.getString("roomId"));

					List<DataContact> listUserInfo = new LinkedList<DataContact>();

					// Members are read only when the count is positive and the array is present,
					// so a room can end up with an empty list.
					if(membersCount > 0 && jsonObjectRoom.has("members")) {

						JSONArray jsonArrayMembers = jsonObjectRoom.getJSONArray("members");

						for(int j = 0; j < jsonArrayMembers.length(); j++) {
							JSONObject jsonObjectUserInfo = jsonArrayMembers.getJSONObject(j);
							usn = URLDecoder.decode(jsonObjectUserInfo.getString("usn"));
							name = URLDecoder.decode(jsonObjectUserInfo.getString("name"));

							DataContact contactInfo = ContactStateHelper.checkUnknownFriend(usn, name, false);
							listUserInfo.add(contactInfo);

						}
					}

					DataRoom existingRoom = SessionManager.getConnection().findRoom(roomId);
					// A room is created only when it is unknown and has at least one member; an
					// unknown room with no members is just logged.
					if(existingRoom == null  && listUserInfo.size() > 0) {
						DebugLog.debug("ThreadJob", "getAllGroupRoomInfo : Create Group Room : " + " : roomId " + roomId);

						DataRoom room = SessionManager.getConnection().createGroupRoom(roomId, listUserInfo, null);
						// The title and the group flag are set before the room is saved and passed
						// to the dispatcher, so both see the finished room.
						room.setTitleDefault();
						room.setNotEmptyGroupChat();

						SessionManager.getConnection().updateRoom(room);
						SessionManager.getConnection().updateRoom(room);
						MessageDispatcher.updateRoom(room, true);
						MessageDispatcher.showRoom(room);
					} else {
						if(existingRoom != null) {
							existingRoom.setNotEmptyGroupChat();
						}
						DebugLog.debug("ThreadJob", "getAllGroupRoomInfo : existingRoom : " + " : roomId " + roomId);
					}
				}

			}
		} catch (JSONException e) {
			DebugLog.debug("ThreadJob", "JSONException : " + e.getMessage());
			e.printStackTrace();
		}

		return true;
	}

}
