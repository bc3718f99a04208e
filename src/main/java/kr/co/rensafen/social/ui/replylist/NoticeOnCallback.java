/*
 * Handles the server result of making a post the notice, which NoticeOnClickListener requested
 * after setting the post state to 1.
 */
package kr.co.rensafen.social.ui.replylist;

import android.widget.Toast;

import kr.co.rensafen.R;
import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.social.ui.data.SocialDataStore;
import kr.co.rensafen.ui.MessageDispatcher;

class NoticeOnCallback implements ResultCallback {

	final NoticeOnClickListener parent;

	NoticeOnCallback(NoticeOnClickListener parent) {
		this.parent = parent;
	}

	@Override
	public void onResult(int resultCode, Object resultObj, Object extras) {
		parent.activity.hideLoading();
		if( resultCode == 0 ) {
			// The shared notice id now points at this post, and refreshHeader can read it from
			// there.
			SocialDataStore.noticePostId = parent.post.getPostId();
			if( parent.activity.headerView != null  ) parent.activity.refreshHeader();

			parent.activity.announceChanged = true;

			MessageDispatcher.showToastRes(R.string.social_post_list_notice_registration_success, Toast.LENGTH_SHORT);
			// Forwards the post through the activity handler with code 67, mirroring the 68 sent
			// when the notice is cleared.
			parent.activity.handler.requestData(5, 5, 67, parent.post);
		} else {
			MessageDispatcher.showToastRes(R.string.request_failed, Toast.LENGTH_SHORT);
		}

	}

}
