/*
 * Sends a delete for one reply of a post and judges the outcome with SocialJsonParser.isSuccess on
 * the response, inside isEnabled, which returns false.
 */
package kr.co.rensafen.social.controller;

import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.social.library.SocialJsonParser;
import kr.co.rensafen.social.network.SocialApi;
import kr.co.rensafen.social.ui.data.DataSocialReply;

/**
 * Deletes one reply on the server. The callback always fires here with 0 on success, or -1
 * otherwise.
 */
class ReplyStatusTask extends BaseNamedItem {
	
	ResultCallback callback;
	
	int postId;
	int status = 0;
	
	/**
	 * Stays false when the response is null, which is reported as -1.
	 */
	boolean success = false;
	
	DataSocialReply reply;
	
	
	public ReplyStatusTask(int postId, DataSocialReply reply, ResultCallback callback) {
		this.postId = postId;
		this.reply = reply;
		this.callback = callback;
	}
	
	
	@Override
	public boolean isEnabled() {
		
		// reply must be non-null, since its id is read before any request.
		String url = SocialApi.getInstance().deleteReply(postId, reply.getReplyId());		
		if (url!=null) {			
			success = SocialJsonParser.isSuccess(url);			
		}
		
		if (callback!=null) callback.onResult(success ? 0 : -1, null, null);
		
		return false;
	}
	
	 
}
