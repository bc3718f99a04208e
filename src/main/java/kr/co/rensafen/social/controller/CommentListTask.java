/*
 * Loads one page of replies to a post between two cursors and sorts them in isEnabled, then hands
 * them to the callback in refresh with the cursors and the post id.
 */
package kr.co.rensafen.social.controller;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;

import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.social.library.SocialJsonParser;
import kr.co.rensafen.social.network.SocialApi;
import kr.co.rensafen.social.ui.data.DataSocialReply;

class CommentListTask extends BaseNamedItem {
	int postId;
	int prevCursor;
	private int nextCursor;
	int limit;
	ArrayList<DataSocialReply> replies = null;
	
	ResultCallback callback = null;
	
	public CommentListTask(int postId, int nextCursor, int prevCursor, int limit, ResultCallback callback) {
		this.postId = postId;
		this.prevCursor = prevCursor;
		this.nextCursor = nextCursor;
		this.limit = limit;
		this.callback = callback;
	}
	
	
	@Override
	public boolean isEnabled() {
		
		String url = SocialApi.getInstance().getClubReplyList(postId, nextCursor, prevCursor, limit);
		boolean success = false;
		if (url!=null) {			
			// success is true only for a non-null, non-empty response, and that is what isEnabled
			// returns; parsing runs for any non-null response.
			success = !url.equals("");
			
			replies = SocialJsonParser.parseReplyList(url, postId);
			// Sorting uses the natural ordering of DataSocialReply.
			Collections.sort(replies);
		}
		
		return success;
	}


	@Override
	public void refresh() {
		
		if (callback!=null) {
			Bundle args = new Bundle();
			// The bundle echoes back the request's two cursors and the post id under these three
			// keys.
			args.putInt("social.comment.prev", prevCursor);
			args.putInt("social.comment.next", nextCursor);			
			args.putInt("extra.social.id.post", postId);
			// The code passed is always 1, whatever isEnabled found; replies is still null when
			// the response was null.
			callback.onResult(1, replies, args);
		}
		
	}
	 
}
