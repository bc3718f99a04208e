package kr.co.rensafen.social.controller;

import java.util.ArrayList;

import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.social.library.SocialJsonParser;
import kr.co.rensafen.social.network.SocialApi;
import kr.co.rensafen.social.ui.data.DataSocialPostLikeUser;

/**
 * Pages through the like users of a post, from start up to limit.
 */
class PostLikeUsersTask extends BaseNamedItem {
	int postId;
	int start;
	int limit;
	int extra;
	
	ArrayList<DataSocialPostLikeUser> users = null;
	
	ResultCallback callback = null;
	
	public PostLikeUsersTask(int postId, int start, int limit, int extra, ResultCallback callback) {
		this.postId = postId;
		this.start = start;
		this.limit = limit;
		this.extra = extra;
		this.callback = callback;
	}
	
	
	@Override
	public boolean isEnabled() {
		
		String url = SocialApi.getInstance().getLikePeopleList(postId, start, limit, extra);
		if (url!=null) {
			users = SocialJsonParser.parseLikeUserList(url);
		}
		
		return false;
	}


	@Override
	public void refresh() {
		
		if (callback!=null) {
			// The code is always 0, even when the response was null and users stayed null. extra
			// is echoed back as the third argument.
			callback.onResult(0, users, extra);
		}
		
	}
	 
}
