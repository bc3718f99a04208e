/*
 * Handles the server result of clearing a post's notice state, which PostMenuListener requested
 * after setting the post state to 0. On success it updates the shared notice id, the header and
 * the announce flag, and shows a toast.
 */
package kr.co.rensafen.social.ui.replylist;

import android.widget.Toast;

import kr.co.rensafen.R;
import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.social.ui.data.SocialDataStore;
import kr.co.rensafen.social.ui.data.SocialPost;
import kr.co.rensafen.ui.MessageDispatcher;

class NoticeOffCallback implements ResultCallback {

	final PostMenuListener parent;
	private final SocialPost post;

	NoticeOffCallback(PostMenuListener parent, SocialPost post) {
		this.parent = parent;
		this.post = post;
	}

	@Override
	public void onResult(int resultCode, Object resultObj, Object extras) {
		// Loading is hidden on both success and failure, because showLoading ran before the update
		// was queued.
		parent.activity.hideLoading();
		if( resultCode == 0 ) {
			// -1 records that no post is the notice. The header is refreshed only if the activity
			// has already built one.
			SocialDataStore.noticePostId = -1;
			if( parent.activity.headerView != null ) parent.activity.refreshHeader();

			parent.activity.announceChanged = true;

			MessageDispatcher.showToastRes(R.string.social_post_list_notice_deregistration_success, Toast.LENGTH_SHORT);

			// Forwards the post through the activity handler. The codes are the same as on the
			// notice-on path, except 68 replaces 67.
			parent.activity.handler.requestData(5, 5, 68, post);
		} else {
			MessageDispatcher.showToastRes(R.string.request_failed, Toast.LENGTH_SHORT);
		}

	}

}
