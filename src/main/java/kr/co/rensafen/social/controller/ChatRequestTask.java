/*
 * Accepts a room invitation on a worker thread and reports the outcome. isEnabled makes the
 * network call, clears local room and alarm state on success and may send a group-joined chat
 * message. refresh, which the task runner calls afterwards, hands resultCode to the callback or,
 * when there is none, broadcasts it.
 */
package kr.co.rensafen.social.controller;

import android.content.Intent;

import java.util.LinkedList;
import java.util.List;

import kr.co.rensafen.EventNames;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.controller.ChatJobQueue;
import kr.co.rensafen.client.controller.ControllerDispatcher;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.social.library.SocialJsonParser;
import kr.co.rensafen.social.network.SocialApi;
import kr.co.rensafen.social.ui.data.SocialDataStore;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.data.DataContact;

import org.json.JSONException;
import org.json.JSONObject;

class ChatRequestTask extends BaseNamedItem
{
	int roomId;
	String contents;
	/**
	 * Set by isEnabled and read by refresh. 0 means success, -4 means no reply or a failure reply,
	 * and any other value is the server's return code.
	 */
	int resultCode;
	
	ResultCallback callback;

	public ChatRequestTask(int id, String contents,ResultCallback listener){
		this.roomId = id;
		this.contents = contents;
		this.callback = listener;
	}
	
	@Override
	public boolean isEnabled() {
		
		String json = SocialApi.getInstance().acceptInvite(roomId, contents);

		if (json == null || SocialJsonParser.isFail(json))
			resultCode = -4;
		else
			resultCode = SocialJsonParser.parseReturnCode(json);

		// Local cleanup runs only on code 0. json is non-null here because a null reply has
		// already forced -4.
		if(resultCode == 0){
			SocialDataStore.removeJoinedRoom(roomId);
			SocialDataStore.removeInviteAlarmForRoom(roomId);
			ControllerDispatcher.submitStatus(roomId);
			
			//send group join message
			try{
				JSONObject result = new JSONObject(json);
				if(result.has("chatType")){
					String chatType = result.getString("chatType");
					// The join message is sent only for chat type "I" with a non-empty chatId, and
					// its user list holds just the current user.
					if(chatType.equals("I")){
						if(result.has("chatId")){
							String chatId = result.getString("chatId");
							if(!org.apache.commons.lang3.StringUtils.isEmpty(chatId)){
								List<DataContact> users = new LinkedList<DataContact>();
								users.add(DataContainer.getMyInfo());
								
								ChatJobQueue.sendGroupJoinedMessage(chatId, users);
							}
						}
					}
				}
			}
			catch(JSONException je){
				je.printStackTrace();
			}
		}
		// Rooms are reloaded whatever the result, including after a JSON parse error.
		SocialRoomLoader.loadDefaultRooms();
		return false;
	}
	
	@Override
	public void refresh() {
		if(callback != null)
			callback.onResult(resultCode,null,null);
		else{
			Intent notiIntent = new Intent(EventNames.socialRoomInfoInviteAccept);
			notiIntent.putExtra("retCode", resultCode);
			SessionManager.getContext().sendBroadcast(notiIntent);
		}
	};
}
