package kr.co.rensafen.social.controller;

import java.util.ArrayList;

import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.social.library.SocialJsonParser;
import kr.co.rensafen.social.network.SocialApi;
import kr.co.rensafen.social.ui.data.DataSocialPostLikeUser;

/**
 * Fetches one page of the like users of a post.
 */
class PostLikeUsersTask extends BaseNamedItem {
	int roomId;
	int postId;
	int d_count;
	int d_lastId;
	
	ArrayList<DataSocialPostLikeUser> users = null;
	
	ResultCallback callback = null;
	
	public PostLikeUsersTask(int roomId, int postId, int d_count, int d_lastId, ResultCallback callback) {
		this.roomId = roomId;
		this.postId = postId;
		this.d_count = d_count;
		this.d_lastId = d_lastId;
		this.callback = callback;
	}
	
	
	@Override
	public boolean isEnabled() {
		
		String url = SocialApi.getInstance().getLikePeopleList(roomId, postId, d_count, d_lastId);
		if (url!=null) {
			users = SocialJsonParser.parseLikeUserList(url);
		}
		
		return false;
	}


	@Override
	public void refresh() {
		
		if (callback!=null) {
			// The code is always 0, even when the response was null and users stayed null. d_lastId
			// is echoed back as the third argument.
			callback.onResult(0, users, d_lastId);
		}
		
	}
	 
}
