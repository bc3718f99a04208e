/*
 * Uploads a new post to an array of recipient ids in two steps: isEnabled sends the request and
 * keeps the parsed reply in retValue, and refresh turns that reply into a result code for the
 * callback. refresh depends on isEnabled having run first.
 */
package kr.co.rensafen.social.controller;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.social.library.SocialJsonParser;
import kr.co.rensafen.social.network.SocialApi;
import kr.co.rensafen.social.ui.data.DataSocialRetValue;
import kr.co.rensafen.social.ui.data.SocialPost;

class CreatePostTask extends BaseNamedItem {
	Integer[] ids;
	SocialPost postData;
	ResultCallback listener;
	DataSocialRetValue retValue;
	int resultCode = -1;
	boolean isPush = true;
	public CreatePostTask(Integer[] recipients, SocialPost post,
			boolean isPush, ResultCallback listener) {
		super();
		this.ids = recipients;
		this.postData = post;
		this.isPush = isPush;
		this.listener = listener;
	}
	
	@Override
	public boolean isEnabled() {
		// isPush goes into the request as given.
		String response = SocialApi.getInstance().writePost(this.ids, this.postData, this.isPush);
		
		DebugLog.debug("rroe.post", response);
		
		if(response != null){
			// retValue stays null on a null response, and refresh then calls nothing at all.
			retValue = SocialJsonParser.parseRetValue(response);
		}
		return false;
	}
	
	@Override
	public void refresh() {
		if(this.listener != null && retValue != null){
			// a reply without a valid post id is reported as an upload failure
			if(retValue.getRetCode() == 0 && retValue.getPostId() <= 0){
				resultCode = 99996;
			}else if(retValue.getRetCode() == -4 && retValue.getPostId() <= 0){
				resultCode = 99995;
			}else{
				resultCode = retValue.getRetCode();
			}
			this.listener.onResult(resultCode, retValue.getPostId(), null);
		}
	}
}
