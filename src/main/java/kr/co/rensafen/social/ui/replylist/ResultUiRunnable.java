/*
 * Runs on the UI thread for RequestResultHandler: it hides the loading indicator and then passes
 * the result code and post to onPostLoaded.
 */
package kr.co.rensafen.social.ui.replylist;

import kr.co.rensafen.social.ui.data.SocialPost;

class ResultUiRunnable implements Runnable {

	final RequestResultHandler parent;
	private final SocialPost result;
	private final int code;

	ResultUiRunnable(RequestResultHandler parent, int code, SocialPost result) {
		this.parent = parent;
		this.code = code;
		this.result = result;
	}

	@Override
	public void run() {
		parent.activity.hideLoading();
		parent.activity.onPostLoaded(code, result);
	}

}
