/*
 * Loads a room's user list, stores it as the friend list in SocialDataStore, and reports a code
 * and a user count. isEnabled fills resultCode, users and userCountHolder; refresh, run after it,
 * either calls the callback or, when there is none, broadcasts EventNames.nameListComplete.
 */
package kr.co.rensafen.social.controller;

import android.content.Intent;

import java.util.ArrayList;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.EventNames;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.social.library.SocialJsonParser;
import kr.co.rensafen.social.network.SocialApi;
import kr.co.rensafen.social.ui.data.DataSocialUser;
import kr.co.rensafen.social.ui.data.SocialDataStore;

class GetUserTask extends BaseNamedItem {
	int roomId;
	int resultCode = -1;
	ArrayList<DataSocialUser> users = null;
	ResultCallback listener = null;
	/**
	 * Single slot handed to parseUserList; refresh reports element 0, which stays 0 unless the
	 * parser writes to it.
	 */
	int[] userCountHolder = new int[1];
	public GetUserTask(int roomId, ResultCallback listener) {
		this.roomId = roomId;
		this.listener = listener;
	}
	
	@Override
	public boolean isEnabled() {
		String response = SocialApi.getInstance().getUserList(roomId);
		try {
			if (response != null) {
				if (SocialJsonParser.isFail(response)) {
					resultCode  = -10;
				}else{
					resultCode = SocialJsonParser.parseReturnCode(response);
				}
				
				// Parsing runs for responses that isFail rejected as well as for successful ones.
				users = SocialJsonParser.parseUserList(response, userCountHolder);
			}
			
			if(users != null) SocialDataStore.setFriendList(users);
			
			// A success code with a null or empty list is turned into -1.
			if(resultCode == 0 && (users == null || users.size() == 0)){
				resultCode = -1;
			}
		} catch (Exception e) {
			e.printStackTrace();
			DebugLog.logToFileWithException("jdoe", "getUser Response error : ", e);
		}
		return false;
	}
	
	@Override
	public void refresh() {
		if(this.listener != null){
			this.listener.onResult(this.resultCode, this.userCountHolder[0], this.roomId);
		}else{
			Intent nameList = new Intent(EventNames.nameListComplete);
			SessionManager.getContext().sendBroadcast(nameList);
		}
	}

}
