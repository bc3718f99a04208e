/*
 * Invites a user to a room and passes the return code to the callback from isEnabled, plus the
 * parsed invitee string when that code is 0.
 */
package kr.co.rensafen.social.controller;

import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.social.library.SocialJsonParser;
import kr.co.rensafen.social.network.SocialApi;

class GetTextTask extends BaseNamedItem {
	int roomId;
	String invitee;
	ResultCallback listener;
	public GetTextTask(int roomId, String invitee, ResultCallback listener) {
		super();
		this.roomId = roomId;
		this.invitee = invitee;
		this.listener = listener;
	}
	
	@Override
	public boolean isEnabled() {
		String response = SocialApi.getInstance().inviteMoimUser(roomId, invitee);
		
		// Stays null for every nonzero code, so callers get a value only on success.
		String obj = null;
		int resultCode = SocialJsonParser.parseReturnCode(response);

		if(resultCode == 0){
			obj = SocialJsonParser.parseInvitee(response);
		}
		if(this.listener != null) this.listener.onResult(resultCode, obj, null);
		return false;
	}
}
