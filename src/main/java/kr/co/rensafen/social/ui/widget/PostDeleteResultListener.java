package kr.co.rensafen.social.ui.widget;

import android.widget.Toast;

import kr.co.rensafen.R;
import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.social.ui.data.SocialPost;
import kr.co.rensafen.ui.MessageDispatcher;

/**
 * Result of taking a post off the notice list: on success the feed reloads, otherwise the loading
 * indicator goes and a failure toast is shown.
 */
class PostDeleteResultListener implements ResultCallback {
	final SocialNewsFragment fragment;
	private final SocialPost post;

	PostDeleteResultListener(SocialNewsFragment fragment, SocialPost post) {
		this.fragment = fragment;
		this.post = post;
	}

	@Override
	public void onResult(int resultCode, Object data, Object extra) {
		if (resultCode == 0) {
			fragment.startRefresh();
		} else {
			fragment.notifyMainLoadMore();
			MessageDispatcher.showToastRes(R.string.request_failed, Toast.LENGTH_SHORT);
		}
	}
}
