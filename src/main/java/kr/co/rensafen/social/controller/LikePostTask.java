/*
 * Sends a like or unlike for a post and reports the outcome to a UI dispatcher. isEnabled makes
 * the call and keeps the raw response. refresh parses it and posts a bundle with postId, retCode
 * and isLikeThis.
 */
package kr.co.rensafen.social.controller;

import android.os.Bundle;

import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.social.network.SocialApi;
import kr.co.rensafen.social.ui.UiThreadDispatcher;

import org.json.JSONException;
import org.json.JSONObject;

class LikePostTask extends BaseNamedItem {
	int postId = -1;
	int likeState;
	private String response;
	UiThreadDispatcher listener;

	public LikePostTask(int postId, int state, UiThreadDispatcher listener) {
		this.postId = postId;
		this.likeState = state;
		this.listener = listener;
	}
	
	@Override
	public boolean isEnabled() {
		if(this.postId != -1) {
			response = SocialApi.getInstance().likePost(postId, this.likeState);
		}
		return false;
	}
	
	@Override
	public void refresh() {
		if(listener != null && response != null) {
			int retCode = -1;
			try {
				JSONObject json = new JSONObject(response);
				retCode = json.getInt("retCode");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			Bundle args = new Bundle();
			args.putInt("postId", postId);
			args.putInt("retCode", retCode);
			// Any likeState other than -1 is reported as liked, so 0 and 1 both give true.
			args.putBoolean("isLikeThis", likeState != -1 ? true : false);
			
			listener.requestData(2, 5, 6, args);
		}
		super.refresh();
	}
}
