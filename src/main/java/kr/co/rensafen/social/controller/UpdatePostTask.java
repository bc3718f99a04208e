/*
 * Sends an edited post, and on status 0 copies it into any cached search result with the same id.
 * refresh then reports the status code and post to the callback, which must be non-null.
 */
package kr.co.rensafen.social.controller;

import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.social.library.SocialJsonParser;
import kr.co.rensafen.social.network.SocialApi;
import kr.co.rensafen.social.ui.data.SocialDataStore;
import kr.co.rensafen.social.ui.data.SocialPost;

class UpdatePostTask extends BaseNamedItem {

	/**
	 * Stays -1 until a non-null response is parsed, so a null response reports -1.
	 */
	int result = -1;

	SocialPost post;
	ResultCallback callback;
	boolean enabled = true;
	
	public UpdatePostTask(SocialPost post, ResultCallback callback) {
		this.post = post;
		this.callback = callback;
	}

	@Override
	public boolean isEnabled() {
		String response = SocialApi.getInstance().updatePost(post);
		if(response != null) {
			result = SocialJsonParser.parseStatusCode(response);
			
			if(result == 0) {
				SocialPost target = SocialDataStore.getSearchResult(post.getPostId());
				if(target != null) target.copyFrom(post);
			}
		}
		return false;
	}
	
	@Override
	public void refresh() {
		callback.onResult(result, post, null);
	}
}
