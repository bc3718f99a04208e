/*
 * Receives a loaded page of replies. It reads the post id and the previous and next ids from the
 * extras Bundle, then hands the list to the activity on the UI thread through ReplyListRunnable.
 */
package kr.co.rensafen.social.ui.replylist;

import android.os.Bundle;

import java.util.List;

import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.social.ui.data.DataSocialReply;

class ReplyListCallback implements ResultCallback {

	final SocialReplyListActivity activity;

	ReplyListCallback(SocialReplyListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(int resultCode, Object resultObj, Object extras) {
		Bundle args = null;
		// Extras that are not a Bundle count as missing, and the result is dropped without
		// touching the activity.
		if ( extras != null ) {
			if ( extras instanceof Bundle )
				args = (Bundle) extras;
		}
		
		if ( args == null ) {
			return;
		}
		
		// activity.postId is written on the callback's thread, before the UI work is posted.
		activity.postId = args.getInt( "extra.social.id.post" );
		// The ids are read as ints and widened to long. A missing key yields 0.
		final long prevId = args.getInt( "social.comment.prev" );
		final long nextId = args.getInt( "social.comment.next" );
		@SuppressWarnings("unchecked")
		final List<DataSocialReply> list = (List<DataSocialReply>)resultObj;
		
		// UI
		activity.runOnUiThread( new ReplyListRunnable(this, list, prevId, nextId) );
	}
}
