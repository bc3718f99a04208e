package kr.co.rensafen.social.controller;

import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.social.library.SocialJsonParser;
import kr.co.rensafen.social.network.SocialApi;
import kr.co.rensafen.social.ui.data.SocialPost;

class FetchItemTask extends BaseNamedItem {
	
	// for parameter
	int roomId = 0;	
	int postId = 0;	
	/**
	 * Page size is fixed at 10000. The constructor sets only the room and the post id.
	 */
	int d_lcount = 10000;
	
	// for callback
	ResultCallback callback;
	
	// inner attributes
	private int resultCode = -1;
	
	
	public FetchItemTask(int roomId, int postId, ResultCallback callback) {
		this.roomId = roomId;
		this.postId = postId;
		this.callback = callback;
	}
	

	@Override
	public boolean isEnabled() {
		
		SocialPost post = null;
		
		try {
			String response = SocialApi.getInstance().findPost(roomId, postId, d_lcount);
			
			resultCode = SocialJsonParser.parseReturnCode(response);			
			if (resultCode==0) {
				
				if (response != null) {
					post = SocialJsonParser.parseSinglePost(response, roomId);					
				}
				
				// parsed successfully but without a post
				if (post==null) {
					resultCode = 99998;
				}

			}

			
		} catch (Exception e) {			
			e.printStackTrace();
		}
		
		// If an exception is thrown, resultCode keeps its last value and post stays null. The
		// callback runs here rather than in refresh(), and isEnabled returns true.
		callback.onResult(resultCode, post, null);
		return true;
	}

	@Override
	public void refresh() {
		
		super.refresh();
	}

	
}
