/*
 * Sends a report about one post in a room, with a report type and memo, and hands the return code
 * to the callback from inside isEnabled itself, because the class does no work in refresh.
 */
package kr.co.rensafen.social.controller;

import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.social.library.SocialJsonParser;
import kr.co.rensafen.social.network.SocialApi;

class ActionTask extends BaseNamedItem {
	int roomId;
	int postId;
	int reportType;
	String reportMemo;
	ResultCallback listener;
	public ActionTask(int roomId, int postId, int reportType, String reportMemo,
			ResultCallback listener) {
		super();
		this.roomId = roomId;
		this.postId = postId;
		this.reportType = reportType;
		this.reportMemo = reportMemo;
		this.listener = listener;
	}
	
	@Override
	public boolean isEnabled() {
		// Stays -1 when reportPost returns null, so the callback still runs, with a failure code.
		int resultCode = -1;
		String response = SocialApi.getInstance().reportPost(this.roomId, this.postId, this.reportType, this.reportMemo);
		if(response != null){
			resultCode = SocialJsonParser.parseReturnCode(response);
		}
		if(this.listener != null) this.listener.onResult(resultCode, null, null);
		return false;
	}
}
