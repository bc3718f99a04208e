/*
 * Makes sure a group room exists locally before a deferred protocol message for it is replayed.
 * When the connection has no such room, the member list comes from the supplied response or from a
 * SocialApi call. A room is then built from the decoded members, saved, announced and shown. A
 * retCode of -4 instead sends an enter notice, unless the room ID contains "_99". Once a room is
 * known, the message is re-queued through ChatJobQueue according to its protocol code: G, E or I.
 */
package kr.co.rensafen.client.controller;

import android.text.TextUtils;

import java.net.URLDecoder;
import java.util.LinkedList;
import java.util.List;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.library.ContactStateHelper;
import kr.co.rensafen.social.network.SocialApi;
import kr.co.rensafen.ui.MessageDispatcher;
import kr.co.rensafen.ui.data.DataContact;
import kr.co.rensafen.ui.data.DataRoom;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class GroupRoomCheckTask extends BaseNamedItem {

	/**
	 * Only read when no response string was given; it picks which of the two SocialApi list calls
	 * fetches the members.
	 */
	boolean fromCache = false;
	String roomId;
	String message;
	String protocolCode;
	/**
	 * Preloaded room-info JSON. The three-argument constructor sets it to an empty string, which
	 * means the info must be fetched.
	 */
	String response;
	
	public GroupRoomCheckTask(String roomId, String protocolCode, String message) {
		this.roomId = roomId;
		this.message = message;
		this.protocolCode = protocolCode;
		this.response = "";
		fromCache = false;
	}
	
	// When a response is given it is used instead of requesting the room info
	public GroupRoomCheckTask(String roomId, String protocolCode, String message, String response, boolean fromCache) {
		this.roomId = roomId;
		this.message = message;
		this.protocolCode = protocolCode;
		this.response = response;
		this.fromCache = fromCache;
	}

	@Override
	public boolean isEnabled() {

		DebugLog.debug("ThreadJob", "checkGroupRoomExist : Message : " + message);
		
		// checkExistGroupRoom
		DataRoom room = null;
		String resp = "";
		
		// When the room already exists, all JSON work is skipped and the task goes straight to
		// replaying the message.
		room = SessionManager.getConnection().findRoom(roomId);
		
		if(room == null){
			if (org.apache.commons.lang3.StringUtils.isEmpty(response)) {
				if (!fromCache) {
					// fromCache asks for the room's group-chat list with type M (members) instead of the plain one.
					resp = SocialApi.getInstance().getGroupChatListByRoom(roomId);
				} else {
					resp = SocialApi.getInstance().getMemberGroupChatListByRoom(roomId);
				}
			}else{
				resp = response;
			}
		}
		
		try {
			if(room == null){
				
				DebugLog.debug("ThreadJob", "checkExistGroupRoom : resp : " + resp);
				// An empty or malformed response throws JSONException, which is caught below. The
				// room then stays null, so the message is not replayed.
				JSONObject jsonObject = new JSONObject(resp);

				int retCode = jsonObject.getInt("retCode");
				// includeMe defaults to true when the key is absent. Any value other than "Y"
				// makes it false.
				boolean includeMe = true;
				if (jsonObject.has("includeMe")) {
					if (jsonObject.getString("includeMe").equals("Y")) {
						includeMe = true;
					} else {
						includeMe = false;
					}
				}

				if (retCode == 0) {
					List<DataContact> list = new LinkedList<DataContact>();
					int membersCount = jsonObject.getInt("membersCount");
					
					// A positive membersCount without a members array leaves the list empty, so no
					// room is created.
					if(membersCount > 0)
					{
						if (jsonObject.has("members")) {
							JSONArray membersArray = jsonObject.getJSONArray("members");
							for (int i = 0; i < membersArray.length(); i++) {
								JSONObject memberObj = membersArray.getJSONObject(i);
								// URLDecoder.decode without a charset argument uses the platform
								// default encoding.
								String key = URLDecoder.decode(memberObj.getString("usn"));
								String name = URLDecoder.decode(memberObj.getString("name"));
								list.add(ContactStateHelper.checkUnknownFriend(key, name, false));
							}
						}
					}
					
					// The room is looked up again after the network call, so a room that exists by
					// now is reused and not created a second time.
					room = SessionManager.getConnection().findRoom(roomId);
						if( room == null && list.size() > 0)
						{
							DataContact contact = null;
							room = SessionManager.getConnection().createGroupRoomSimple(roomId, list);
							room.setTitleDefault();
							SessionManager.getConnection().updateRoom(room);
							SessionManager.getConnection().notifyRoomAdded(room);
							MessageDispatcher.updateRoomWithCallback(room, true, new GroupRoomCallback(this));
							MessageDispatcher.showRoom(room);
							
							// The not-empty flag is set only after the room has been saved,
							// announced and shown.
							if (includeMe) {
								room.setNotEmptyGroupChat();
							}
							
							DebugLog.debug("ThreadJob", "checkGroupRoomExist : Create Group Room");
						}
						else
						{
							// Reached when the room now exists or the member list was empty. With
							// an empty list and no room, room stays null, so the message below is
							// dropped.
							if(room != null)
								room.setNotEmptyGroupChat();
							DebugLog.debug("ThreadJob", "checkGroupRoomExist : exist Group Room");
						}					
				}
				else if(retCode == -4)
				{
					DebugLog.debug("ThreadJob", "sendGroupExitMessage : " + message);
					if (!roomId.contains("_99")) {
						ChatJobQueue.sendEnterNotice(roomId);
					}
				}
			}
			
			if (room != null && !TextUtils.isEmpty(message) && !TextUtils.isEmpty(protocolCode)) {
				DebugLog.debug("ThreadJob", "checkGroupRoomExist message :" + message);
				if (protocolCode.equals("G")) {
					DebugLog.debug("ThreadJob", "checkGroupRoomExist : onReceiveProtocolG :" + message);
					ChatJobQueue.subscribeWithFlag(message, true);
				} else if (protocolCode.equals("E")) {
					DebugLog.debug("ThreadJob", "checkGroupRoomExist : onReceiveProtocolE :" + message);
					ChatJobQueue.syncRoomWithFlag(message, true);
				} else if (protocolCode.equals("I")) {
					DebugLog.debug("ThreadJob", "checkGroupRoomExist : onReceiveProtocolI :" + message);
					ChatJobQueue.enqueueStringBoolJob(message, true);
				}
			}
			
		} catch (JSONException e) {
			DebugLog.debug("ThreadJob", "sendGroupExitMessage JSONException : " + e.getMessage());
			e.printStackTrace();
		}

		// Returns true in every case, including after a JSON failure.
		return true;
	}
}
