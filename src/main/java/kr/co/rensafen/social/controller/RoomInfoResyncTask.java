/*
 * Resynchronizes group room members with the server. Each room listed in the response that is also
 * known locally has its member list rebuilt, saved and redrawn. A preference flag records that a
 * response arrived.
 */
package kr.co.rensafen.social.controller;

import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.library.ContactStateHelper;
import kr.co.rensafen.library.PrefManager;
import kr.co.rensafen.social.network.SocialApi;
import kr.co.rensafen.ui.data.DataContact;
import kr.co.rensafen.ui.data.DataRoom;
import kr.co.rensafen.ui.MessageDispatcher;

import org.json.JSONArray;
import org.json.JSONObject;

class RoomInfoResyncTask extends BaseNamedItem {
	public RoomInfoResyncTask() {}
	
	@Override
	public boolean isEnabled() {
		String checkUpdate = SocialApi.getInstance().getGroupInfo();
		
		if (checkUpdate != null) {
			try {
				JSONObject json = new JSONObject(checkUpdate);
				int retCode = json.getInt("retCode");
				if(retCode == 0){
					JSONArray jsonMemberList = json.getJSONArray("roomInfoList");
					for(int i=0; i<jsonMemberList.length(); i++){
						JSONObject jsonMember = jsonMemberList.getJSONObject(i);
						String rid = jsonMember.getString("rid");
						JSONArray jsonFrinedList = jsonMember.getJSONArray("mL");
						DataRoom room = SessionManager.getConnection().findRoom(rid);
						if(room != null){
							// Clearing first makes the list a copy of the server list rather than
							// an addition to it.
							room.clearMember();
							for(int j=0; j<jsonFrinedList.length(); j++){
								JSONObject jsonMemberInfo = jsonFrinedList.getJSONObject(j);
								String pn = jsonMemberInfo.getString("pn");
								String name = jsonMemberInfo.getString("n");
								// The user's own usn is left out; each other member goes through
								// checkUnknownFriend, and its return value is what gets added.
								if(!DataContact.isMyUsn(pn)) room.addMember(ContactStateHelper.checkUnknownFriend(pn, name));
							}
							SessionManager.getConnection().saveRoomRecord(room);
							SessionManager.getConnection().saveRoom(room, false);
							MessageDispatcher.updateRoom(room, false);
							MessageDispatcher.showRoom(room);
						}
					}
				}
			} catch (Exception e) {
				// A JSON error stops the loop here; rooms handled before it keep their new
				// members.
				e.printStackTrace();
			}
		}
		
		// Set whenever any response came back, even if retCode was not 0 or parsing failed.
		if(checkUpdate != null) PrefManager.getInstance().putBoolean(SessionManager.getContext(), "GroupRoom.info.resync.done", true);
		return false;
	}
}
