package kr.co.rensafen.social.controller;

import java.util.LinkedList;
import java.util.List;

import kr.co.rensafen.client.controller.ChatJobQueue;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.social.library.SocialJsonParser;
import kr.co.rensafen.social.network.SocialHttpClient;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.data.DataContact;
import kr.co.rensafen.ui.LegacyFailureLogger;

import org.json.JSONException;
import org.json.JSONObject;

class SendInviteTask extends BaseNamedItem {
	private String name;
	private int roomId;
	private String uuid;
	public SendInviteTask(int roomId, String name, String uuid, ResultCallback listener) {
		this.roomId = roomId;
		this.name = name;
		this.controller = listener;
		this.uuid = uuid;
	}
	@Override
	public boolean isEnabled() {
		String response = SocialHttpClient.getInstance().joinRoom(roomId, name, uuid);
		this.selected = SocialJsonParser.isFail(response);
		if(this.selected){
			LegacyFailureLogger.logLegacyFailure();
			// A failed response is logged and reported as -1, not as the -10 other tasks use.
			this.index = -1;
		}else{
			this.index = SocialJsonParser.parseReturnCode(response);
		}
		
		if(this.controller != null){
			// The callback runs before the chat step below, so it does not wait for that message.
			this.controller.onResult(this.index, this.roomId, null);
		}
		
		// The response is parsed again here whether or not isFail rejected it; a JSON error only
		// skips the chat step.
		try {
			JSONObject jsonObject = new JSONObject(response);
			if(jsonObject.has("chatType") && jsonObject.getString("chatType").equals("I") && jsonObject.has("chatId")){
				String chatId = jsonObject.getString("chatId");
				
				if(!org.apache.commons.lang3.StringUtils.isEmpty(chatId)){
					List<DataContact> memberList = new LinkedList<DataContact>();
					memberList.add(DataContainer.getMyInfo());
					ChatJobQueue.sendGroupJoinedMessage(chatId, memberList);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return false;
	}
}
